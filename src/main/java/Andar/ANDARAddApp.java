package Andar;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Base of the add applications: a window around the subclass's add panel (getAddPanel), with its
 * header panel above and below it the subclass's buttons, the add button (performAdd; true closes
 * the window) and the cancel button. A modal application is a dialog, any other a FrameApp. The
 * application hears its window close and then calls saveBounds() and closed().
 */
public abstract class ANDARAddApp extends WindowAdapter
{
	protected boolean modal;
	private String applicationTitle;
	private boolean addAllowed = true;
	private boolean addPanelScrollable = true;
	private boolean maximizable = true;
	private boolean maximize;
	private String addButtonText = "Add";
	private char addButtonMnemonic = 'a';
	private String cancelButtonText = "Cancel";
	Window window;

	public ANDARAddApp()
	{
	}

	public ANDARAddApp(String applicationTitle)
	{
		this.applicationTitle = applicationTitle;
	}

	/**
	 * @return the panel of the fields to fill in
	 */
	public abstract JPanel getAddPanel();

	/**
	 * Checks and writes what was filled in.
	 *
	 * @return true to close the window
	 */
	public abstract boolean performAdd();

	/**
	 * Adds the subclass's own buttons, left of the add button.
	 */
	public void addButtons(JPanel buttonPanel)
	{
	}

	/**
	 * @return a panel shown above the add panel, or null for none
	 */
	public JPanel getHeaderPanel()
	{
		return null;
	}

	/**
	 * Called once the window has closed.
	 */
	public void closed()
	{
	}

	/**
	 * Called when the window closes, before closed(), for a subclass to keep its bounds.
	 *
	 * @return true when bounds were saved
	 */
	protected boolean saveBounds()
	{
		return false;
	}

	/**
	 * Called once the window is laid out and centred, before it shows, for a subclass to place it.
	 *
	 * @return true when bounds were restored
	 */
	protected boolean restoreBounds()
	{
		return false;
	}

	@Override
	public void windowClosed(WindowEvent e)
	{
		saveBounds();
		closed();
	}

	public void showFrame()
	{
		showFrame(null);
	}

	/**
	 * Builds and shows the window, with the menu bar if one is given. A modal window returns only
	 * when it is closed.
	 */
	public void showFrame(JMenuBar menuBar)
	{
		if (modal)
		{
			JDialog dialog = new JDialog(ANDARSettings.getFrameInFocus(), applicationTitle, true);
			window = dialog;
			dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			dialog.setJMenuBar(menuBar);
			dialog.setContentPane(createContent());
			dialog.addWindowListener(this);
			place(dialog);
			dialog.setVisible(true);
		}
		else
		{
			new FrameApp(this, this, menuBar).setVisible(true);
		}
	}

	/**
	 * @return the window, or null when it is not an ANDARFrame (a modal dialog) or not built yet
	 */
	public ANDARFrame getFrame()
	{
		return window instanceof ANDARFrame ? (ANDARFrame)window : null;
	}

	/**
	 * Closes the window.
	 */
	public void dispose()
	{
		if (window != null)
		{
			window.dispose();
		}
	}

	public void setModal(boolean modal)
	{
		this.modal = modal;
	}

	public void setApplicationTitle(String applicationTitle)
	{
		this.applicationTitle = applicationTitle;
	}

	public void setAddAllowed(boolean addAllowed)
	{
		this.addAllowed = addAllowed;
	}

	public void setAddPanelScrollable(boolean addPanelScrollable)
	{
		this.addPanelScrollable = addPanelScrollable;
	}

	public void setMaximizable(boolean maximizable)
	{
		this.maximizable = maximizable;
	}

	/**
	 * Whether the window opens maximized.
	 */
	public void setMaximize(boolean maximize)
	{
		this.maximize = maximize;
	}

	public void setAddButtonText(String addButtonText)
	{
		this.addButtonText = addButtonText;
	}

	public void setAddButtonMnemonic(char addButtonMnemonic)
	{
		this.addButtonMnemonic = addButtonMnemonic;
	}

	public void setCancelButtonText(String cancelButtonText)
	{
		this.cancelButtonText = cancelButtonText;
	}

	private JPanel createContent()
	{
		JPanel content = new JPanel(new BorderLayout());
		JPanel header = getHeaderPanel();
		if (header != null)
		{
			content.add(header, BorderLayout.NORTH);
		}
		JPanel addPanel = getAddPanel();
		if (addPanel != null)
		{
			content.add(addPanelScrollable ? new JScrollPane(addPanel) : addPanel, BorderLayout.CENTER);
		}
		JPanel buttons = new JPanel();
		buttons.setLayout(new BoxLayout(buttons, BoxLayout.X_AXIS));
		buttons.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		buttons.add(Box.createHorizontalGlue());
		addButtons(buttons);
		if (addAllowed)
		{
			buttons.add(Box.createRigidArea(new Dimension(10, 10)));
			JButton add = new JButton(addButtonText);
			add.setMnemonic(addButtonMnemonic);
			add.addActionListener(e -> {
				if (performAdd())
				{
					dispose();
				}
			});
			buttons.add(add);
		}
		buttons.add(Box.createRigidArea(new Dimension(10, 10)));
		JButton cancel = new JButton(cancelButtonText);
		cancel.addActionListener(e -> dispose());
		buttons.add(cancel);
		content.add(buttons, BorderLayout.SOUTH);
		return content;
	}

	private void place(Window w)
	{
		w.pack();
		w.setLocationRelativeTo(null);
		restoreBounds();
	}

	/**
	 * The frame of a non-modal application; built here, shown by the caller.
	 */
	@SuppressWarnings("serial")
	protected static class FrameApp extends ANDARFrame
	{
		/**
		 * @param listener is told when the frame opens and closes
		 */
		public FrameApp(ANDARAddApp app, WindowListener listener, JMenuBar menuBar)
		{
			super(app.applicationTitle);
			app.window = this;
			setDefaultCloseOperation(DISPOSE_ON_CLOSE);
			setScrollable(false);
			setMaximizable(app.maximizable);
			setJMenuBar(menuBar);
			setContentPane(app.createContent());
			addWindowListener(listener);
			app.place(this);
			if (app.maximize)
			{
				setExtendedState(MAXIMIZED_BOTH);
			}
		}
	}
}
