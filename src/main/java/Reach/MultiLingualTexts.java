package Reach;

import Andar.ANDARDB;
import Andar.ANDARDBRecord;
import Andar.ANDARSettings;

import Reach.Table.TSWebLanguage;

import java.util.HashMap;
import java.util.Map;
import java.util.stream.IntStream;

/**
 * The MultiLingualTexts table: the translations of field values. A row holds the text of field
 * fieldName of the row of table tableName whose key is recordKey (its key values joined with
 * ":::", as ANDARDBRecord.getHash gives them), in one language. Key: tableName, recordKey,
 * fieldName, language.
 */
public class MultiLingualTexts extends ANDARDB {
	public static int tableName = 1;
	public static int recordKey = 2;
	public static int fieldName = 3;
	public static int language = 4;
	public static int text = 5;

	public MultiLingualTexts() {
		super("MultiLingualTexts");
	}

	/**
	 * The translations of field fieldNo of rec by language, or null when it has none. They are
	 * looked for only once languages are set up, or when checkAnyways is set.
	 */
	public Map<String, ANDARDBRecord> getRecordMap(ANDARDBRecord rec, int fieldNo, boolean checkAnyways) {
		if (!checkAnyways && !TSWebLanguage.isMultiLanguageSetup()) {
			return null;
		}
		ANDARDB table = rec.getHostDatabase(fieldNo);
		ANDARDBRecord key = table.getUniqueKey();
		key.copyFields(rec);
		executeSQLQuery("SELECT * FROM " + ANDARSettings.getSchema() + "MultiLingualTexts WHERE tableName = ? AND recordKey = ? AND fieldName = ?",
				table.getDBName(), key.getHash(IntStream.rangeClosed(1, key.getNumberOfFields()).toArray()),
				rec.getField(fieldNo).getFieldName());
		Map<String, ANDARDBRecord> map = new HashMap<>();
		for (ANDARDBRecord row = read(); row != null; row = read()) {
			map.put(row.getString(language), row);
		}
		free();
		return map.isEmpty() ? null : map;
	}
}
