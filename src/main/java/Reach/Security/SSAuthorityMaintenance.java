package Reach.Security;

import Andar.AGrid;
import Andar.ANDARAddApp;
import Andar.ANDARDB;
import Andar.ANDARDBRecord;
import Andar.ANDARDBRecordCreation;
import Andar.ANDARMessages;
import Andar.ANDARNoOperationFormatter;
import Andar.ANDARSettings;
import Andar.AndarComboBox;

import Reach.Audit;
import Reach.MaintenanceApp;
import Reach.SSAuthority;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JPanel;

/**
 * The screen listing and editing which users and groups have which rights (SSAuthority) on one
 * object: one row per profile (a user, a group of SSUserToGroup, or *ALL for every user) with the
 * rights display, change and delete. Add, Change and Delete keep the rows.
 */
public class SSAuthorityMaintenance extends MaintenanceApp
{
	/** The rights a row gives, as bits of authorityByte, and their names. */
	private static final int[] rightBits = {1, 2, 8};
	private static final String[] rightNames = {"Display", "Change", "Delete"};

	private final String category;
	private final String[] keys;

	/**
	 * Opens the screen.
	 *
	 * @param panelType 3 = maintenance, 1 = display only
	 * @param category the object's category, such as SSSetCategory.executivePlusCategory
	 * @param objectName the object's name as shown
	 */
	public SSAuthorityMaintenance(int panelType, String category, String objectName, String categoryKey1, String categoryKey2, String categoryKey3)
	{
		super(false);
		this.category = category;
		keys = new String[] {categoryKey1, categoryKey2, categoryKey3};
		setApplicationTitle("Authority for - " + objectName);
		setCancelAllowed(true);
		setAddAllowed(panelType != 1);
		setUpdateAllowed(panelType != 1);
		setDeleteAllowed(panelType != 1);
		showFrame();
	}

	protected ANDARDB getSFLMaster()
	{
		if (sflMaster == null)
			sflMaster = new SSAuthority();
		return sflMaster;
	}

	protected String getSQLSelect()
	{
		return "SELECT * FROM " + ANDARSettings.getSchema(sflMaster.getDBName() + " main");
	}

	/** The object's rows: its category and keys are given as parameters by reset. */
	protected String getSQLWhere()
	{
		return "main.category = ? AND main.categoryKey1 = ? AND main.categoryKey2 = ? AND main.categoryKey3 = ?";
	}

	protected String getSQLOrderBy()
	{
		return "main.profileName";
	}

	@Override
	public void reset()
	{
		getDatabaseLoader().executeSQLQuery(getQueryBuilder().getQuery(), category, keys[0], keys[1], keys[2]);
	}

	/** The profile and its rights by name, then who gave and changed them when. */
	protected ANDARDBRecordSubfile getLayoutExtended()
	{
		ANDARDBRecordSubfile layout = new ANDARDBRecordSubfile(sflMaster);
		for (int i : new int[] {SSAuthority.category, SSAuthority.categoryKey1, SSAuthority.categoryKey2, SSAuthority.categoryKey3,
				SSAuthority.createTime, SSAuthority.lastChgTime})
			layout.getField(i).setHidden(true);
		layout.getField(SSAuthority.authorityByte).setFormatter(new ANDARNoOperationFormatter()
		{
			@Override
			public String formatForDisplay(Vector fields, ANDARDBRecord record, int field)
			{
				List<String> names = new ArrayList<>();
				for (int i = 0; i < rightBits.length; i++)
				{
					if ((record.getFieldInt(field) & rightBits[i]) != 0)
						names.add(rightNames[i]);
				}
				return String.join(", ", names);
			}
		});
		return layout;
	}

	@Override
	public boolean isDBEventRecordRelevant(ANDARDBRecord record)
	{
		return record.getFieldString(SSAuthority.category).trim().equals(category)
				&& record.getFieldString(SSAuthority.categoryKey1).trim().equals(keys[0].trim())
				&& record.getFieldString(SSAuthority.categoryKey2).trim().equals(keys[1].trim())
				&& record.getFieldString(SSAuthority.categoryKey3).trim().equals(keys[2].trim());
	}

	@Override
	public boolean subfileRecordUpdated(ANDARDBRecord record, ANDARDBRecord row)
	{
		boolean same = subfileRecordDeleted(record, row);
		if (same)
			row.copyFields(record);
		return same;
	}

	/** The event's record (a row or a key, both with the profile as field 5) is the row's profile. */
	@Override
	public boolean subfileRecordDeleted(ANDARDBRecord record, ANDARDBRecord row)
	{
		return record.getFieldString(SSAuthority.profileName).trim().equals(row.getFieldString(SSAuthority.profileName).trim());
	}

	@Override
	public void performAdd()
	{
		new Rights(null);
	}

	@Override
	public void performUpdate(ANDARDBRecord record)
	{
		new Rights(record);
	}

	@Override
	public int performDelete(ANDARDBRecord record)
	{
		ANDARDBRecord key = sflMaster.getUniqueKey();
		key.copyFields(record);
		return sflMaster.delete(key);
	}

	/**
	 * The window giving a profile its rights: a new row (the profile picked or typed), or the row
	 * given (its profile fixed).
	 */
	private class Rights extends ANDARAddApp
	{
		private final ANDARDBRecord row;
		private final ANDARDBRecordCreation form = new ANDARDBRecordCreation();
		private final int fProfile;

		Rights(ANDARDBRecord row)
		{
			super(row == null ? "Add Authority" : "Change Authority");
			this.row = row;
			fProfile = form.addComboBoxField(row == null, "profile", "User or Group", "A user, a group, or *ALL for every user",
					"SELECT groupName FROM " + ANDARSettings.getSchema("SSUserToGroup") + " UNION SELECT username FROM "
							+ ANDARSettings.getSchema("SSUserToGroup") + " ORDER BY 1", new String[] {"*ALL"}, false, 1, 1);
			((AndarComboBox)form.getField(fProfile).getEditorComponent()).setEditable(true);
			for (String name : rightNames)
				form.addCheckBoxField(name, name, "May " + name.toLowerCase() + " it");
			if (row != null)
			{
				form.setField(fProfile, row.getFieldString(SSAuthority.profileName).trim());
				for (int i = 0; i < rightBits.length; i++)
					form.setField(fProfile + 1 + i, (row.getFieldInt(SSAuthority.authorityByte) & rightBits[i]) != 0);
			}
			setAddButtonText(row == null ? "Add" : "Update");
			showFrame();
		}

		public JPanel getAddPanel()
		{
			AGrid grid = new AGrid(2);
			grid.addField(form, fProfile);
			for (int i = 1; i <= rightNames.length; i++)
			{
				grid.nextRow();
				grid.addField(form, fProfile + i);
			}
			return grid.getPanel();
		}

		/** Writes the row, or updates its rights; a profile must be given. */
		public boolean performAdd()
		{
			String profile = form.getFieldString(fProfile).trim().toUpperCase();
			if (profile.isEmpty())
			{
				ANDARMessages.popupError("Please enter a user or group.", "Authority");
				return false;
			}
			int authority = 0;
			for (int i = 0; i < rightBits.length; i++)
			{
				if (form.getFieldBoolean(fProfile + 1 + i))
					authority |= rightBits[i];
			}
			if (row != null)
			{
				ANDARDBRecord key = sflMaster.getUniqueKey();
				key.copyFields(row);
				ANDARDBRecord changed = sflMaster.chain(key);
				changed.setField(SSAuthority.authorityByte, authority);
				Audit.setAuditFieldsForUpdate(changed);
				return sflMaster.update(key, changed) == 1;
			}
			ANDARDBRecord added = new ANDARDBRecord(sflMaster);
			added.initializeValues(ANDARDBRecord.DEFAULT);
			added.setField(SSAuthority.category, category);
			for (int i = 0; i < keys.length; i++)
				added.setField(SSAuthority.categoryKey1 + i, keys[i]);
			added.setField(SSAuthority.profileName, profile);
			added.setField(SSAuthority.authorityByte, authority);
			Audit.setAuditFieldsForWrite(added);
			if (!sflMaster.write(added))
			{
				ANDARMessages.popupError(profile + " has rights already: change them.", "Authority");
				return false;
			}
			return true;
		}
	}
}
