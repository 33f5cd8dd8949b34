-- A: code tables (TableMaster) and translations (MultiLingualTexts).

-- Code tables: the entries of each tableNumber. data holds what the code looks up for an entry
-- (a class name, a user agent, ...); data2, the field after TableMaster.lastField, further text.
CREATE TABLE TableMaster (
	tableNumber INT NOT NULL,
	tableEntry CHAR(50) NOT NULL,
	abbrev CHAR(30) DEFAULT '' NOT NULL,
	description VARCHAR(200) DEFAULT '' NOT NULL,
	data VARCHAR(1000) DEFAULT '' NOT NULL,
	data2 VARCHAR(200) DEFAULT '' NOT NULL,
	PRIMARY KEY (tableNumber, tableEntry)
);

-- The text of field fieldName of the row of tableName whose key values, joined with ':::', are
-- recordKey, in one language.
CREATE TABLE MultiLingualTexts (
	tableName CHAR(30) NOT NULL,
	recordKey VARCHAR(200) NOT NULL,
	fieldName CHAR(30) NOT NULL,
	language CHAR(10) NOT NULL,
	text VARCHAR(4000) DEFAULT '' NOT NULL,
	PRIMARY KEY (tableName, recordKey, fieldName, language)
);

-- 3: component attributes, matched against an organization's profileAttribute.
INSERT INTO TableMaster (tableNumber, tableEntry, abbrev, description) VALUES
	(3, 'Corporate', 'Corporate', 'Corporations'),
	(3, 'Foundation', 'Foundation', 'Foundations'),
	(3, 'Government', 'Government', 'Government agencies');

-- 520: component types and the classes that run them.
INSERT INTO TableMaster (tableNumber, tableEntry, abbrev, description, data) VALUES
	(520, 'SQLQuery', 'SQL Query', 'Rows of an SQL query as a list or as HTML', 'Reach.ExecutivePlus.EPiComponentSQLQuery'),
	(520, 'API', 'API', 'Rows of an SQL query as CSV or HTML for other programs', 'Reach.ExecutivePlus.EPiComponentAPI'),
	(520, 'BarChart', 'Bar Chart', 'Bar chart of an SQL query', 'Reach.ExecutivePlus.EPiComponentBarChart'),
	(520, 'PieGraph', 'Pie Chart', 'Pie chart of an SQL query', 'Reach.ExecutivePlus.EPiComponentPieChart'),
	(520, 'Thermometer', 'Thermometer', 'Thermometer of an SQL query', 'Reach.ExecutivePlus.EPiComponentThermometer'),
	(520, 'ProfilePopup', 'Profile Popup', 'Popup of a profile', 'Reach.ExecutivePlus.EPiComponentProfile');

-- 521: where a component is shown.
INSERT INTO TableMaster (tableNumber, tableEntry, abbrev, description) VALUES
	(521, 'Dashboard', 'Dashboard', 'Dashboard'),
	(521, 'OrganizationBio', 'Organization', 'Bio Tab of an organization'),
	(521, 'IndividualBio', 'Individual', 'Bio Tab of an individual'),
	(521, 'Window', 'Window', 'Window of its own'),
	(521, 'LetterCodes', 'Letter Codes', 'Letter codes');

-- 1131: user agents of the dashboard's web browser.
INSERT INTO TableMaster (tableNumber, tableEntry, abbrev, description, data) VALUES
	(1131, 'Firefox', 'Firefox', 'Firefox on Linux', 'Mozilla/5.0 (X11; Linux x86_64; rv:128.0) Gecko/20100101 Firefox/128.0'),
	(1131, 'Chrome', 'Chrome', 'Chrome on Linux', 'Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/126.0.0.0 Safari/537.36');

-- 7944: the default table of ANDARTMAbbrevFormatter.
INSERT INTO TableMaster (tableNumber, tableEntry, abbrev, description) VALUES
	(7944, 'Y', 'Yes', 'Yes'),
	(7944, 'N', 'No', 'No');

-- B: the error list's tables (ErrorStore, ErrorMessages, PossibleIndAcctMatch,
-- PossibleOrgAcctMatch) and TableMaster seed rows of table 523.

-- Errors stored by ErrorList.store, read back by getStore. The rows of one run share application
-- and applicationSet and are numbered by appSequence. status is new, Solved or Pending; errorParms
-- holds the message parameters as CSV; buttons the quoted, comma separated button texts.
CREATE TABLE ErrorStore (
	application CHAR(50) NOT NULL,
	applicationSet CHAR(50) NOT NULL,
	appSequence INT NOT NULL,
	appGroup INT DEFAULT 0 NOT NULL,
	subGroup INT DEFAULT 0 NOT NULL,
	errorCode CHAR(60) DEFAULT '' NOT NULL,
	errorParms VARCHAR(4000) DEFAULT '' NOT NULL,
	status CHAR(10) DEFAULT '' NOT NULL,
	applicatinData VARCHAR(1000) DEFAULT '' NOT NULL,
	noteSet VARCHAR(200) DEFAULT '' NOT NULL,
	accountMatchSet INT DEFAULT 0 NOT NULL,
	buttons VARCHAR(500) DEFAULT '' NOT NULL,
	PRIMARY KEY (application, applicationSet, appSequence)
);

-- The message of each error code: type 10 information, 20 warning, 30 question, 40 error,
-- 50 fatal; in message, &1, &2, ... stand for the error's parameters. connectorWarning marks the
-- warnings of the connector import that ErrorList.removeWarnings(true) keeps.
CREATE TABLE ErrorMessages (
	errorCode CHAR(60) NOT NULL,
	type INT DEFAULT 40 NOT NULL,
	message VARCHAR(1000) DEFAULT '' NOT NULL,
	connectorWarning CHAR(1) DEFAULT '0' NOT NULL,
	PRIMARY KEY (errorCode)
);

-- Accounts found as possible matches of an imported row, by the accountMatchSet of its error.
CREATE TABLE PossibleIndAcctMatch (
	accountMatchSet INT NOT NULL
);

CREATE TABLE PossibleOrgAcctMatch (
	accountMatchSet INT NOT NULL
);

INSERT INTO ErrorMessages (errorCode, type, message, connectorWarning) VALUES
	('ERR0000', 40, '&1', '0'),
	('WAR000', 20, '&1', '0'),
	('CieReceiver.FilePathExceedsFieldSize', 20, 'The path chosen is longer than the &2 characters that &1 holds.', '1'),
	('Formatter.Date.Invalid', 40, '''&1'' is not a valid date.', '0'),
	('Formatter.mmdd.Invalid', 40, '''&1'' is not a valid month and day.', '0'),
	('Formatter.Integer.Invalid', 40, '''&1'' is not a valid whole number.', '0'),
	('Formatter.WholeNumber.Invalid', 40, '''&1'' is not a valid number for &3.', '0'),
	('Formatter.RealNumber.Invalid', 40, '''&1'' is not a valid number.', '0'),
	('Formatter.Dollar.Invalid', 40, '''&1'' is not a valid amount.', '0'),
	('Formatter.Percent.Invalid', 40, '''&1'' is not a valid percentage.', '0');

-- 523: field formatters by name (EPFields.dataFormatter). data is the formatter class, optionally
-- followed by '$' and CSV constructor arguments; *FormatField takes the formatter named in another
-- column (EPFields.formatterField) and has none of its own.
INSERT INTO TableMaster (tableNumber, tableEntry, abbrev, description, data) VALUES
	(523, '*FormatField', 'From field', 'Formatter named in another column', ''),
	(523, 'RealNumber', 'Number', 'Number with decimals', 'Andar.ANDARRealNumberFormatter'),
	(523, 'WholeNumber', 'Whole number', 'Number without decimals', 'Andar.ANDARWholeNumberFormatter'),
	(523, 'Integer', 'Integer', 'Integer', 'Andar.ANDARIntegerFormatter'),
	(523, 'DollarAmount', 'Amount', 'Money amount', 'Andar.ANDARDollarAmountFormatter'),
	(523, 'Percent', 'Percent', 'Percentage', 'Andar.ANDARPercentFormatter'),
	(523, 'AccountNumber', 'Account', 'Account number', 'Andar.ANDARAccountNumberFormatter'),
	(523, 'Date', 'Date', 'Date (yyyyMMdd)', 'Andar.ANDARDateFormatter$10'),
	(523, 'YMD', 'Date YMD', 'Date shown as year, month, day', 'Andar.ANDARYMDFormatter$150,YYYYMMDD'),
	(523, 'Time', 'Time', 'Time (HHmmss)', 'Andar.ANDARTimeFormatter'),
	(523, 'hhmm', 'Hours:minutes', 'Time (HHmm)', 'Andar.ANDARhhmmFormatter'),
	(523, 'mmdd', 'Month/day', 'Month and day', 'Andar.ANDARmmddFormatter'),
	(523, 'MMYY', 'Month/year', 'Month and year', 'Andar.ANDARMMYYFormatter'),
	(523, 'PhoneNumber', 'Phone', 'Phone number', 'Andar.ANDARPhoneNumberFormatter'),
	(523, 'LongPhoneNumber', 'Long phone', 'Phone number with area code, optionally after a 1', 'Andar.ANDARLongPhoneNumberFormatter'),
	(523, 'Taxonomy', 'Taxonomy', 'Taxonomy code', 'Andar.ANDARTaxonomyFormatter'),
	(523, 'UpperCase', 'Upper case', 'Text in upper case', 'Andar.ANDARUpperCaseFormatter'),
	(523, 'NoOperation', 'As is', 'Text as stored', 'Andar.ANDARNoOperationFormatter'),
	(523, 'CreditCard', 'Credit card', 'Credit card number, masked', 'Andar.ANDARCCFormatter$true'),
	(523, 'ACH', 'ACH', 'ACH account number, masked', 'Andar.ANDARACHFormatter$true'),
	(523, 'TableM Abbrev', 'Table abbreviation', 'Abbreviation of a TableMaster entry', 'Andar.ANDARTMAbbrevFormatter$7944'),
	(523, 'TableM Desc', 'Table description', 'Description of a TableMaster entry', 'Andar.ANDARTMDescriptionFormatter$7944');

-- C: TableMaster seed rows of table 525, the filters an EPFields row can name (filterName; an
-- empty name or "*Default" keeps the standard filter). data is the filter class: the text filter
-- is built with a width, the others with no argument.
INSERT INTO TableMaster (tableNumber, tableEntry, abbrev, description, data) VALUES
	(525, 'Text', 'Text', 'Rows whose value contains the text typed', 'Andar.TextFieldFilter'),
	(525, 'Duration', 'Duration', 'Rows of the duration typed (e.g. 1d 2h 30m)', 'Andar.DurationFilter');

-- D: Executive Plus components (EPComponents, EPFields, EPOperations), style sheets,
-- communications, transactions; TableMaster seed rows of tables 240 and 526.

-- The Executive Plus components. Columns in the order of the EPComponents field constants.
CREATE TABLE EPComponents (
	componentName CHAR(50) NOT NULL,
	componentType CHAR(20) DEFAULT '' NOT NULL,
	componentContext CHAR(20) DEFAULT '' NOT NULL,
	componentAttribute VARCHAR(10) DEFAULT '' NOT NULL,
	componentText VARCHAR DEFAULT '' NOT NULL,
	componentHeaderTitle CHAR(100) DEFAULT '' NOT NULL,
	createDate CHAR(8) DEFAULT '' NOT NULL,
	createTime CHAR(6) DEFAULT '' NOT NULL,
	createUser CHAR(30) DEFAULT '' NOT NULL,
	lastChgDate CHAR(8) DEFAULT '' NOT NULL,
	lastChgTime CHAR(6) DEFAULT '' NOT NULL,
	lastChgUser CHAR(30) DEFAULT '' NOT NULL,
	componentComment VARCHAR DEFAULT '' NOT NULL,
	styleName CHAR(50) DEFAULT '' NOT NULL,
	displaySettings VARCHAR DEFAULT '' NOT NULL,
	publishOnTheWeb CHAR(1) DEFAULT '0' NOT NULL,
	role CHAR(30) DEFAULT '' NOT NULL,
	xAxisName CHAR(50) DEFAULT '' NOT NULL,
	yAxisName CHAR(50) DEFAULT '' NOT NULL,
	zAxisName CHAR(50) DEFAULT '' NOT NULL,
	colorName CHAR(50) DEFAULT '' NOT NULL,
	sizeName CHAR(50) DEFAULT '' NOT NULL,
	transparencyName CHAR(50) DEFAULT '' NOT NULL,
	barTypeName CHAR(50) DEFAULT '' NOT NULL,
	barDataName CHAR(50) DEFAULT '' NOT NULL,
	barMetaName CHAR(50) DEFAULT '' NOT NULL,
	PRIMARY KEY (componentName)
);

-- How each result column of a component is shown. EPFieldsMaintain shows fields 1-8, 12-17 and
-- (by name) formatterField, and moves list column 14 (formatterField) next to dataFormatter.
CREATE TABLE EPFields (
	componentName CHAR(50) NOT NULL,
	fieldName CHAR(50) NOT NULL,
	columnHeader CHAR(100) DEFAULT '' NOT NULL,
	displayerComponent CHAR(30) DEFAULT '' NOT NULL,
	hidden CHAR(1) DEFAULT '0' NOT NULL,
	dataFormatter CHAR(30) DEFAULT '' NOT NULL,
	sortable CHAR(1) DEFAULT '0' NOT NULL,
	findable CHAR(1) DEFAULT '0' NOT NULL,
	columnTooltip VARCHAR(1000) DEFAULT '' NOT NULL,
	tableMasterNumber INT DEFAULT 0 NOT NULL,
	filterName CHAR(30) DEFAULT '' NOT NULL,
	createDate CHAR(8) DEFAULT '' NOT NULL,
	createTime CHAR(6) DEFAULT '' NOT NULL,
	createUser CHAR(30) DEFAULT '' NOT NULL,
	lastChgDate CHAR(8) DEFAULT '' NOT NULL,
	lastChgTime CHAR(6) DEFAULT '' NOT NULL,
	lastChgUser CHAR(30) DEFAULT '' NOT NULL,
	formatterField CHAR(50) DEFAULT '' NOT NULL,
	PRIMARY KEY (componentName, fieldName)
);

-- The buttons and menu items of a component: open operationComponent, or run the action of the
-- TableMaster 526 entry actionType with the values (column names, CSV) in fieldName.
CREATE TABLE EPOperations (
	componentName CHAR(50) NOT NULL,
	buttonName CHAR(50) NOT NULL,
	tooltip VARCHAR(1000) DEFAULT '' NOT NULL,
	iconName VARCHAR(1000) DEFAULT '' NOT NULL,
	operationComponent CHAR(50) DEFAULT '' NOT NULL,
	actionType CHAR(30) DEFAULT '' NOT NULL,
	fieldName VARCHAR(1000) DEFAULT '' NOT NULL,
	doubleClick CHAR(1) DEFAULT '0' NOT NULL,
	recordSelected CHAR(1) DEFAULT '0' NOT NULL,
	createDate CHAR(8) DEFAULT '' NOT NULL,
	createTime CHAR(6) DEFAULT '' NOT NULL,
	createUser CHAR(30) DEFAULT '' NOT NULL,
	lastChgDate CHAR(8) DEFAULT '' NOT NULL,
	lastChgTime CHAR(6) DEFAULT '' NOT NULL,
	lastChgUser CHAR(30) DEFAULT '' NOT NULL,
	PRIMARY KEY (componentName, buttonName)
);

-- The style sheets of components shown as HTML: header, one part per record, footer, CSS, script.
CREATE TABLE StyleSheets (
	styleName CHAR(50) NOT NULL,
	header VARCHAR DEFAULT '' NOT NULL,
	perRecord VARCHAR DEFAULT '' NOT NULL,
	footer VARCHAR DEFAULT '' NOT NULL,
	styleText VARCHAR DEFAULT '' NOT NULL,
	jScriptText VARCHAR DEFAULT '' NOT NULL,
	PRIMARY KEY (styleName)
);

-- The communications (calls, letters, e-mails, ...) with an account.
CREATE TABLE Communications (
	commNumber INT NOT NULL,
	accountNumber INT NOT NULL,
	commDate CHAR(8) DEFAULT '' NOT NULL,
	commType CHAR(10) DEFAULT '' NOT NULL,
	subject VARCHAR(200) DEFAULT '' NOT NULL,
	comments VARCHAR DEFAULT '' NOT NULL,
	PRIMARY KEY (commNumber)
);

-- The gift transactions of the accounts; its fields are offered as letter codes.
CREATE TABLE Transactions (
	transactionNumber INT NOT NULL,
	accountNumber INT NOT NULL,
	transactionDate CHAR(8) DEFAULT '' NOT NULL,
	transactionType CHAR(10) DEFAULT '' NOT NULL,
	amount DECIMAL(11,2) DEFAULT 0 NOT NULL,
	PRIMARY KEY (transactionNumber)
);

-- Sample communications and gifts of the sample accounts.
INSERT INTO Communications (commNumber, accountNumber, commDate, commType, subject, comments) VALUES
	(1, 1001, '20250110', 'Call', 'Thank-you call', 'Thanked for the January gift.'),
	(2, 1001, '20250302', 'EMail', 'Event invitation', 'Invited to the spring gala.'),
	(3, 2001, '20250215', 'Letter', 'Sponsorship', 'Sent the sponsorship packet.'),
	(4, 2001, '20250320', 'Meeting', 'Sponsorship follow-up', 'Agreed on the gala sponsorship.');
INSERT INTO Transactions (transactionNumber, accountNumber, transactionDate, transactionType, amount) VALUES
	(1, 1001, '20250105', 'Gift', 250.00), (2, 1001, '20250405', 'Gift', 100.00),
	(3, 1002, '20250210', 'Gift', 75.50), (4, 1003, '20250301', 'Pledge', 500.00),
	(5, 2001, '20250220', 'Gift', 5000.00), (6, 2002, '20250315', 'Pledge', 1200.00);

-- 240: the stock icons of operations; the entry is the icon's resource path.
INSERT INTO TableMaster (tableNumber, tableEntry, abbrev, description) VALUES
	(240, '/Reach/Images/Information.png', 'Information', 'Information'),
	(240, '/Reach/Images/Question.png', 'Question', 'Question'),
	(240, '/Reach/Images/Warning.png', 'Warning', 'Warning'),
	(240, '/Reach/Images/Error.png', 'Error', 'Error'),
	(240, '/Reach/Images/Mail16.png', 'Mail', 'E-mail'),
	(240, '/Reach/Images/Comm16.png', 'Communications', 'Communications');

-- 526: the action types of operations (Reach.Table.TSEPActions). data: the icon name, '@', then
-- the headings of the action's fields as CSV (an operation gives each a column name); the entry
-- names the action that TSEPActions.executeAction runs. With the '@' first, the entry is a
-- deprecated EPAction: data2 names its class, which gets the value of one column.
INSERT INTO TableMaster (tableNumber, tableEntry, abbrev, description, data, data2) VALUES
	(526, 'EMail', 'E-mail', 'Compose an e-mail to the address in a column', 'Mail16@E-mail address', ''),
	(526, 'EMailPecked', 'E-mail to account', 'Compose an e-mail to the chosen address of the account in a column', 'Mail16@Account', ''),
	(526, 'OpenComm', 'Communications', 'Open the communications of the account in a column', 'Comm16@Account', ''),
	(526, 'ComposeEMail', 'E-mail (old)', 'Compose an e-mail to the address in a column (old action)', '@E-mail address', 'Reach.ExecutivePlus.EPComposeEMailAction'),
	(526, 'ComposeEMailPecked', 'E-mail to account (old)', 'Compose an e-mail to the chosen address of the account in a column (old action)', '@Account', 'Reach.ExecutivePlus.EPComposeEMailPeckedAction'),
	(526, 'OpenCommunications', 'Communications (old)', 'Open the communications of the account in a column (old action)', '@Account', 'Reach.ExecutivePlus.EPOpenCommAction');

-- Style sheets: "Default" lists the Name and Value columns of a query; a sample of donor rows.
INSERT INTO StyleSheets (styleName, header, perRecord, footer, styleText) VALUES
	('Default', '<table>', '<tr class="<OddEven>"><td><Name></td><td><Value></td></tr>', '</table>',
		'.Odd { background-color: #eeeeee; }'),
	('Sample Donor Rows', '<h2>Donors listed for <@UserName></h2><table>',
		'<tr class="<OddEven>"><td><a href="andar:broadcast?account=<accountNumber>"><Name></a></td><td><Total></td></tr>',
		'</table><p><a href="andar:action?action=E-mail">E-mail</a> (as of <@Today>)</p>', '.Odd { background-color: #e0e8ff; }');

-- Sample components of each kind over the sample accounts and gifts, with their fields and
-- operations (the Donors list has one operation of each kind).
INSERT INTO EPComponents (componentName, componentType, componentContext, componentText, componentHeaderTitle, styleName) VALUES
	('Sample Donors', 'SQLQuery', 'Dashboard', 'SELECT * FROM (SELECT a.accountNumber, RTRIM(i.firstName) + '' '' + RTRIM(i.lastName) AS Name, i.eMail, '''' AS Status, isNull((SELECT SUM(t.amount) FROM <@Schema>Transactions t WHERE t.accountNumber = a.accountNumber), 0) AS Total, CASE WHEN a.accountStatus = ''Inactive'' THEN ''FFD0D0'' ELSE '''' END AS Color, ''<@Today>'' AS Listed, ''<@UserName>'' AS ListedBy FROM <@Schema>Account a JOIN <@Schema>Individuals i ON i.accountNumber = a.accountNumber) r <WHERE [@Filter]> <ORDER BY [@Order]>', 'Donors', ''),
	('Sample Donors HTML', 'SQLQuery', 'Dashboard', 'SELECT a.accountNumber, RTRIM(i.firstName) + '' '' + RTRIM(i.lastName) AS Name, isNull((SELECT SUM(t.amount) FROM <@Schema>Transactions t WHERE t.accountNumber = a.accountNumber), 0) AS Total FROM <@Schema>Account a JOIN <@Schema>Individuals i ON i.accountNumber = a.accountNumber ORDER BY a.accountNumber', 'Donors (HTML)', 'Sample Donor Rows'),
	('Sample Communications', 'SQLQuery', 'Window', 'SELECT accountNumber, '''' AS Donor, commDate, commType, subject FROM <@Schema>Communications WHERE accountNumber = <ACCOUNTNUMBER> <ORDER BY [@Order]>', 'Communications of account <ACCOUNTNUMBER>', ''),
	('Sample Gifts Bar', 'BarChart', 'Dashboard', 'SELECT isNull(RTRIM(i.firstName), o.organizationName) AS [X-AXIS], RTRIM(t.transactionType) AS [Z-AXIS], SUM(t.amount) AS [Y-AXIS], CASE t.transactionType WHEN ''Gift'' THEN ''0x3366CC'' ELSE ''0xDC3912'' END AS Color FROM <@Schema>Transactions t LEFT JOIN <@Schema>Individuals i ON i.accountNumber = t.accountNumber LEFT JOIN <@Schema>Organizations o ON o.accountNumber = t.accountNumber GROUP BY i.firstName, o.organizationName, t.transactionType ORDER BY 1', 'Gifts by donor', ''),
	('Sample Gifts Pie', 'PieGraph', 'Dashboard', 'SELECT RTRIM(transactionType) AS Label, SUM(amount) AS [Value], CASE transactionType WHEN ''Gift'' THEN ''0x3366CC'' ELSE ''0xDC3912'' END AS Color FROM <@Schema>Transactions GROUP BY transactionType', 'Gifts and pledges', ''),
	('Sample Campaign', 'Thermometer', 'Dashboard', 'SELECT SUM(amount) AS Current, 10000 AS Goal, ''Goal 10,000'' AS GoalLabel, ''Raised'' AS CurrentLabel FROM <@Schema>Transactions', 'Campaign', ''),
	('Sample Profile', 'ProfilePopup', 'Window', '', 'Profile', ''),
	('Sample API', 'API', '', 'SELECT accountNumber, RTRIM(firstName) AS firstName, RTRIM(lastName) AS lastName FROM <@Schema>Individuals ORDER BY accountNumber', 'Individuals', '');
INSERT INTO EPFields (componentName, fieldName, columnHeader, columnTooltip, displayerComponent, hidden, dataFormatter, sortable, findable, filterName, formatterField) VALUES
	('Sample Donors', 'accountNumber', 'Account', 'The donor''s account number', '', '0', '', '1', '0', '', ''),
	('Sample Donors', 'Name', 'Donor', 'First and last name', '', '0', '', '1', '1', 'Text', ''),
	('Sample Donors', 'eMail', 'E-mail', 'The donor''s e-mail address', 'Link', '0', '', '0', '0', '', ''),
	('Sample Donors', 'Status', 'Status', 'The status of the account', 'AccountStatus', '0', '', '0', '0', '', 'accountNumber'),
	('Sample Donors', 'Total', 'Given', 'The sum of the donor''s gifts and pledges', '', '0', 'DollarAmount', '1', '0', '', ''),
	('Sample Donors', 'Color', '', '', '', '1', '', '0', '0', '', ''),
	('Sample Donors', 'Listed', 'Listed', 'The date the list was made', '', '0', 'Date', '0', '0', '', ''),
	('Sample Donors HTML', 'Total', '', '', '', '0', 'DollarAmount', '0', '0', '', ''),
	('Sample Communications', 'accountNumber', '', '', '', '1', '', '0', '0', '', ''),
	('Sample Communications', 'Donor', 'Donor', 'The name of the account', 'AccountName', '0', '', '0', '0', '', 'accountNumber'),
	('Sample Communications', 'commDate', 'Date', '', '', '0', 'Date', '1', '0', '', ''),
	('Sample Gifts Bar', 'Y-Axis', '', '', '', '0', 'DollarAmount', '0', '0', '', ''),
	('Sample Gifts Pie', 'Value', '', '', '', '0', 'DollarAmount', '0', '0', '', '');
INSERT INTO EPOperations (componentName, buttonName, tooltip, operationComponent, actionType, fieldName, doubleClick, recordSelected) VALUES
	('Sample Donors', 'Communications', 'The donor''s communications', 'Sample Communications', '', '', '1', '1'),
	('Sample Donors', 'Profile', 'The donor''s profile', 'Sample Profile', '', '', '0', '1'),
	('Sample Donors', 'E-mail', 'Write to the donor', '', 'EMail', 'eMail', '0', '1'),
	('Sample Donors', 'E-mail account', 'Write to the donor''s chosen address', '', 'EMailPecked', 'accountNumber', '0', '1'),
	('Sample Donors', 'Open communications', 'The donor''s communications list', '', 'OpenComm', 'accountNumber', '0', '1'),
	('Sample Donors', 'E-mail (old)', '', '', 'ComposeEMail', 'eMail', '0', '1'),
	('Sample Donors', 'E-mail account (old)', '', '', 'ComposeEMailPecked', 'accountNumber', '0', '1'),
	('Sample Donors', 'Communications (old)', '', '', 'OpenCommunications', 'accountNumber', '0', '1');

-- E: accounts (Account, Individuals, Organizations), Bio Tab tiles and their channels (BioTab,
-- BioTabObservers, BioTabComm), usage counts (UsageStatistics); TableMaster seed rows of tables
-- 522 and 524.

-- Every account number and its type: 'I' individual (a row in Individuals), 'O' organization (a
-- row in Organizations).
CREATE TABLE Account (
	accountNumber INT NOT NULL,
	accountType CHAR(1) DEFAULT '' NOT NULL,
	accountStatus CHAR(10) DEFAULT 'Active' NOT NULL,
	PRIMARY KEY (accountNumber)
);

CREATE TABLE Individuals (
	accountNumber INT NOT NULL,
	extAccountNumber CHAR(20) DEFAULT '' NOT NULL,
	firstName CHAR(30) DEFAULT '' NOT NULL,
	lastName CHAR(40) DEFAULT '' NOT NULL,
	eMail VARCHAR(100) DEFAULT '' NOT NULL,
	PRIMARY KEY (accountNumber)
);

-- profileAttribute: a TableMaster 3 entry; it picks the components an organization's Bio Tab offers.
CREATE TABLE Organizations (
	accountNumber INT NOT NULL,
	extAccountNumber CHAR(20) DEFAULT '' NOT NULL,
	organizationName CHAR(60) DEFAULT '' NOT NULL,
	profileAttribute CHAR(10) DEFAULT '' NOT NULL,
	PRIMARY KEY (accountNumber)
);

-- Sample accounts: individuals 1001-1003, organizations 2001-2002.
INSERT INTO Account (accountNumber, accountType, accountStatus) VALUES
	(1001, 'I', 'Active'), (1002, 'I', 'Active'), (1003, 'I', 'Inactive'), (2001, 'O', 'Active'), (2002, 'O', 'Active');
INSERT INTO Individuals (accountNumber, extAccountNumber, firstName, lastName, eMail) VALUES
	(1001, 'IND-1001', 'Jane', 'Doe', 'jane.doe@example.com'),
	(1002, 'IND-1002', 'John', 'Smith', 'john.smith@example.com'),
	(1003, 'IND-1003', 'Mary', 'Major', '');
INSERT INTO Organizations (accountNumber, extAccountNumber, organizationName, profileAttribute) VALUES
	(2001, 'ORG-2001', 'Acme Corporation', 'Corporate'),
	(2002, 'ORG-2002', 'Helping Hands Foundation', 'Foundation');

-- The tiles of the Bio Tabs of a user and account: tabName names the Bio Tab, rowNumber and
-- columnNumber place the tile, dataItem names its kind ('BioDashEP': an Executive Plus tile),
-- parameterString holds its settings as CSV, displaySettings the component's own settings.
CREATE TABLE BioTab (
	keyNumber INT NOT NULL,
	userID CHAR(30) DEFAULT '' NOT NULL,
	accountNumber INT DEFAULT 0 NOT NULL,
	tabName CHAR(30) DEFAULT '' NOT NULL,
	rowNumber INT DEFAULT 0 NOT NULL,
	columnNumber INT DEFAULT 0 NOT NULL,
	dataItem CHAR(20) DEFAULT '' NOT NULL,
	userTitle VARCHAR(100) DEFAULT '' NOT NULL,
	showButtons CHAR(1) DEFAULT '1' NOT NULL,
	parameterString VARCHAR(4000) DEFAULT '' NOT NULL,
	displaySettings VARCHAR DEFAULT '' NOT NULL,
	PRIMARY KEY (keyNumber)
);

-- The channels of the tiles: subject 1 sends the tile's selections, 0 listens (scope 'local': to
-- its own Bio Tab dashboard, 'global': also to the global ones) and rebuilds on observerType
-- (Record, Account, AccountInd, AccountOrg, Node, Any). The newest row of each kind counts.
CREATE TABLE BioTabObservers (
	keyNumber INT NOT NULL,
	bioTabKey INT NOT NULL,
	subject INT DEFAULT 0 NOT NULL,
	channel CHAR(30) DEFAULT '' NOT NULL,
	scope CHAR(10) DEFAULT 'local' NOT NULL,
	dashboard CHAR(30) DEFAULT '' NOT NULL,
	observerType CHAR(20) DEFAULT 'Any' NOT NULL,
	active CHAR(1) DEFAULT '1' NOT NULL,
	PRIMARY KEY (keyNumber)
);

-- The last message of each type sent on a channel by a user from a Bio Tab for a profile: type
-- 'ind'/'org' with an account in value, 'node' with a CSV node, 'record' with a serialised record.
CREATE TABLE BioTabComm (
	channel CHAR(30) NOT NULL,
	userID CHAR(30) NOT NULL,
	dashboard CHAR(30) NOT NULL,
	scope CHAR(10) NOT NULL,
	profileAccount INT NOT NULL,
	type CHAR(10) NOT NULL,
	[value] VARCHAR DEFAULT '' NOT NULL,
	lastChgDate CHAR(8) DEFAULT '' NOT NULL,
	lastChgTime CHAR(6) DEFAULT '' NOT NULL,
	PRIMARY KEY (channel, userID, dashboard, scope, profileAccount, type)
);

-- How many times a user used a feature on a day (usageType 11: Executive Plus).
CREATE TABLE UsageStatistics (
	usageType INT NOT NULL,
	usageName CHAR(30) NOT NULL,
	userName CHAR(30) NOT NULL,
	usageDate CHAR(8) NOT NULL,
	usageCount INT DEFAULT 0 NOT NULL,
	PRIMARY KEY (usageType, usageName, userName, usageDate)
);

-- 522: the <@...> tokens of component SQL (entry = the name inside <@ >); data: may the token be
-- used in components of the contexts Dashboard, OrganizationBio, IndividualBio, Window (CSV flags).
INSERT INTO TableMaster (tableNumber, tableEntry, abbrev, description, data) VALUES
	(522, 'Filter', 'Filter', 'The filter the user set on the list (a WHERE condition, or empty)', '1,1,1,1'),
	(522, 'Order', 'Order', 'The columns the user sorted the list by (empty when not sorted); use <ORDER BY [@Order]>', '1,1,1,1'),
	(522, 'Schema', 'Schema', 'The schema of the database tables', '1,1,1,1'),
	(522, 'ExtractPrefix', 'Extract Prefix', 'The prefix of the data extract tables', '1,1,1,1'),
	(522, 'Today', 'Today', 'Today''s date (yyyyMMdd)', '1,1,1,1'),
	(522, 'UserName', 'User Name', 'The name of the user', '1,1,1,1'),
	(522, 'MyAccount', 'My Account', 'The account of the user', '1,1,1,1'),
	(522, 'CampaignYear', 'Campaign Year', 'The campaign year', '1,1,1,1'),
	(522, 'PreviousYear', 'Previous Year', 'The campaign year less 1', '1,1,1,1'),
	(522, '2YearsAgo', '2 Years Ago', 'The campaign year less 2', '1,1,1,1'),
	(522, '3YearsAgo', '3 Years Ago', 'The campaign year less 3', '1,1,1,1'),
	(522, '4YearsAgo', '4 Years Ago', 'The campaign year less 4', '1,1,1,1'),
	(522, '5YearsAgo', '5 Years Ago', 'The campaign year less 5', '1,1,1,1'),
	(522, 'CampaignAccount', 'Campaign Account', 'The account of the campaign', '1,1,1,1'),
	(522, 'DefaultCampaignAccount', 'Default Campaign Account', 'The account of the default campaign', '1,1,1,1'),
	(522, 'DefaultStructureName', 'Default Structure Node', 'The default node of the campaign structure', '1,1,1,1'),
	(522, 'LocalMaster', 'Local Master', 'The master account of the organization', '1,1,1,1'),
	(522, 'IndAccount', 'Individual Account', 'The account of the individual whose Bio Tab shows the component (0 elsewhere)', '0,0,1,0'),
	(522, 'IndExtAccount', 'Individual Ext Account', 'The external account number of that individual', '0,0,1,0'),
	(522, 'OrgAccount', 'Organization Account', 'The account of the organization whose Bio Tab shows the component (0 elsewhere)', '0,1,0,0'),
	(522, 'OrgExtAccount', 'Organization Ext Account', 'The external account number of that organization', '0,1,0,0'),
	(522, 'AppParameter', 'App Parameter', 'The parameter given in the settings of the dashboard tile', '1,1,1,0'),
	(522, 'SelectedInd', 'Selected Individual', 'The individual account last selected on the tile''s channel (0 when none)', '1,1,1,0'),
	(522, 'SelectedOrg', 'Selected Organization', 'The organization account last selected on the tile''s channel (0 when none)', '1,1,1,0'),
	(522, 'CampYear', 'Selected Campaign Year', 'The campaign year of the node last selected on the tile''s channel', '1,1,1,0'),
	(522, 'CampName', 'Selected Campaign Name', 'The campaign name of that node as a quoted string ('''' when none)', '1,1,1,0'),
	(522, 'CampNode', 'Selected Campaign Node', 'The number of that node', '1,1,1,0'),
	(522, 'Record', 'Selected Record', 'The record last selected on the tile''s channel', '1,1,1,0');

-- 524: the displayers of result columns (EPFields.displayerComponent) and their classes.
INSERT INTO TableMaster (tableNumber, tableEntry, abbrev, description, data) VALUES
	(524, 'Label', 'Label', 'The value as text', 'Andar.ANDARLabel'),
	(524, 'AccountName', 'Account Name', 'The name of the account whose number is in the column named by formatterField', 'Andar.ANDARLabel'),
	(524, 'AccountStatus', 'Account Status', 'The status of the account whose number is in the column named by formatterField', 'Andar.AccountStatusRenderer'),
	(524, 'Link', 'Link', 'The value as a link', 'Andar.LinkRenderer'),
	(524, 'TableLabel', 'Table Label', 'The description of the TableMaster entry (table in tableMasterNumber) as text', 'Reach.TableLabel'),
	(524, 'TableList', 'Table List', 'A list of the TableMaster entries (table in tableMasterNumber), shown as a Table Label', 'Andar.ANDARTableList'),
	(524, 'Annotation', 'Annotation', 'Annotation type (no displayer)', 'Andar.ANDARAnnotationTypeLabel'),
	(524, 'Document', 'Document', 'External document (no displayer)', 'Andar.ANDARExtDocument'),
	(524, 'NoteSet', 'Note Set', 'Notes button (no displayer)', 'Andar.ANDARNoteSetButton');

-- G: rights (SSAuthority, SSUserToGroup) and the starting user's rights.

-- The rights a profile has on an object: category and up to three keys (' ' when unused); profile =
-- a user name, a group name of SSUserToGroup or '*ALL' (every user), in upper case; authorityByte =
-- bits 1 display, 2 change, 4 add, 8 delete.
CREATE TABLE SSAuthority (
	category CHAR(20) NOT NULL,
	categoryKey1 CHAR(50) NOT NULL,
	categoryKey2 CHAR(50) NOT NULL,
	categoryKey3 CHAR(50) NOT NULL,
	profileName CHAR(30) NOT NULL,
	authorityByte INT NOT NULL,
	createDate CHAR(8) DEFAULT '' NOT NULL,
	createTime CHAR(6) DEFAULT '' NOT NULL,
	createUser CHAR(30) DEFAULT '' NOT NULL,
	lastChgDate CHAR(8) DEFAULT '' NOT NULL,
	lastChgTime CHAR(6) DEFAULT '' NOT NULL,
	lastChgUser CHAR(30) DEFAULT '' NOT NULL,
	PRIMARY KEY (category, categoryKey1, categoryKey2, categoryKey3, profileName)
);

-- The groups each user (upper case) is in.
CREATE TABLE SSUserToGroup (
	groupName CHAR(30) NOT NULL,
	username CHAR(30) NOT NULL,
	PRIMARY KEY (groupName, username)
);

-- The starting user's rights, given to group ADMIN: display, change and delete every Executive
-- Plus component, add components, and keep who has which rights. ANDARDB puts the user who starts
-- the program on the empty database in ADMIN; any other user starts without rights.
INSERT INTO SSAuthority (category, categoryKey1, categoryKey2, categoryKey3, profileName, authorityByte) VALUES
	('Special', 'All EPC', ' ', ' ', 'ADMIN', 15),
	('Special', 'Add EPC', ' ', ' ', 'ADMIN', 15),
	('Special', 'Security Admin', ' ', ' ', 'ADMIN', 15);


-- Sample components of the profiles' dashboards: a tile of an individual's Bio Tab lists the
-- profile's gifts (each row a selection its channel can send), another the communications of the
-- donor selected on its channel; an organization's tile for corporations; a plain dashboard's.
INSERT INTO EPComponents (componentName, componentType, componentContext, componentAttribute, componentText, componentHeaderTitle) VALUES
	('Profile Gifts', 'SQLQuery', 'IndividualBio', '', 'SELECT accountNumber, transactionDate, transactionType, amount FROM <@Schema>Transactions WHERE accountNumber = <@IndAccount> <ORDER BY [@Order]>', 'Gifts of the profile'),
	('Profile Selected Communications', 'SQLQuery', 'IndividualBio', '', 'SELECT commDate, commType, subject FROM <@Schema>Communications WHERE accountNumber = <@SelectedInd>', 'Communications of the selected donor'),
	('Corporate Gifts', 'SQLQuery', 'OrganizationBio', 'Corporate', 'SELECT transactionDate, amount FROM <@Schema>Transactions WHERE accountNumber = <@OrgAccount>', 'Gifts of the corporation'),
	('All Gifts', 'SQLQuery', 'Dashboard', '', 'SELECT accountNumber, transactionDate, amount FROM <@Schema>Transactions ORDER BY transactionNumber', 'Every gift');
INSERT INTO EPFields (componentName, fieldName, columnHeader, columnTooltip, displayerComponent, hidden, dataFormatter, sortable, findable, filterName, formatterField) VALUES
	('Profile Gifts', 'transactionDate', 'Date', 'The date of the gift', '', '0', 'Date', '1', '0', '', ''),
	('Profile Gifts', 'amount', 'Amount', 'The amount given', '', '0', 'DollarAmount', '1', '0', '', '');
