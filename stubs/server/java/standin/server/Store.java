// Stand-in for the restaurant's server, which cannot be had here: its SQLite store (the schema of the
// store and of the database the app downloads are both in this file), the sample restaurant it is
// seeded with, and the work each call does on that store.
package standin.server;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

final class Store {

    /** A refusal: the reply gets this status (default "0") and message. */
    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final String status;
        Fail(String status, String msg) { super(msg); this.status = status; }
        Fail(String msg) { this("0", msg); }
    }

    // The server's own store. Table and column names follow the API's field names; ids are INTEGER so
    // that "3" and 3 compare equal whichever way the app sends them.
    static final String SCHEMA = String.join("\n",
        "CREATE TABLE IF NOT EXISTS Parameter(Name TEXT DEFAULT '', Logo TEXT DEFAULT '', PrintType TEXT DEFAULT '1',",
        "  ServiceType TEXT DEFAULT 'Print', RegEndDate TEXT DEFAULT '', PadOrderWait TEXT DEFAULT '', PadOrderLimit TEXT DEFAULT '',",
        "  IntegralScale TEXT DEFAULT '', IsCover TEXT DEFAULT '1', IsDispaly TEXT DEFAULT '1', T1 TEXT DEFAULT '', T2 TEXT DEFAULT '',",
        "  T3 TEXT DEFAULT '', T4 TEXT DEFAULT '', T5 TEXT DEFAULT '', W1 TEXT DEFAULT '', W2 TEXT DEFAULT '', PaperWidth TEXT DEFAULT '48',",
        "  FE_DT_IdPaese TEXT DEFAULT '', FE_DT_IdCodice TEXT DEFAULT '', FE_User TEXT DEFAULT '', FE_Pass TEXT DEFAULT '',",
        "  FE_Chiave TEXT DEFAULT '', FE_Iv TEXT DEFAULT '');",
        "CREATE TABLE IF NOT EXISTS Pay_Discount(PayD_Discount REAL);",
        "CREATE TABLE IF NOT EXISTS Ygda(YgdaId INTEGER PRIMARY KEY, YUser TEXT UNIQUE, Pass TEXT DEFAULT '', PassToken TEXT DEFAULT '',",
        "  Status TEXT DEFAULT '1', EntryDate TEXT DEFAULT '', Post TEXT DEFAULT '1', MonthlySalary REAL DEFAULT 0, Name TEXT DEFAULT '',",
        "  Sex TEXT DEFAULT '1', Tel TEXT DEFAULT '', UserLevel TEXT DEFAULT '', Ynote TEXT DEFAULT '');",
        "CREATE TABLE IF NOT EXISTS HallClass(id INTEGER PRIMARY KEY, HC_Name TEXT DEFAULT '', HC_NameCn TEXT DEFAULT '',",
        "  HC_NameEn TEXT DEFAULT '', HC_Prefix TEXT DEFAULT '');",
        "CREATE TABLE IF NOT EXISTS HallDesk(id INTEGER PRIMARY KEY, HD_HallClassId INTEGER, HD_Number INTEGER, HD_People INTEGER DEFAULT 0);",
        "CREATE TABLE IF NOT EXISTS Taste(TA_id INTEGER PRIMARY KEY, TA_FL_Code TEXT UNIQUE, TA_Name TEXT DEFAULT '',",
        "  TA_NameCn TEXT DEFAULT '', TA_NameEn TEXT DEFAULT '', TA_IsSelectS INTEGER DEFAULT 0);",
        "CREATE TABLE IF NOT EXISTS cpfl(FL_id INTEGER PRIMARY KEY, FL_Name TEXT DEFAULT '', FL_NameCn TEXT DEFAULT '',",
        "  FL_NameEn TEXT DEFAULT '', FL_Image TEXT DEFAULT '', FL_SortId INTEGER DEFAULT 0);",
        "CREATE TABLE IF NOT EXISTS cpda(id_no INTEGER PRIMARY KEY, Code TEXT DEFAULT '', SortId INTEGER DEFAULT 0, Name TEXT DEFAULT '',",
        "  NameCn TEXT DEFAULT '', NameEn TEXT DEFAULT '', NoteName TEXT DEFAULT '', NoteNameCn TEXT DEFAULT '', NoteNameEn TEXT DEFAULT '',",
        "  CpflCode INTEGER, P_Price REAL DEFAULT 0, Iva REAL DEFAULT 10, S_Price REAL DEFAULT 0, IsProhibited INTEGER DEFAULT 1,",
        "  DisplayAll INTEGER DEFAULT 1, IntDate TEXT DEFAULT '', Inventory INTEGER DEFAULT 0, Property TEXT NOT NULL DEFAULT '',",
        "  MaxLimit INTEGER DEFAULT 0, KitchenGroup INTEGER DEFAULT 5, Priority INTEGER DEFAULT 0);",
        "CREATE TABLE IF NOT EXISTS cpda_image(cp_id_no INTEGER, cp_image TEXT);",
        "CREATE TABLE IF NOT EXISTS Menu(ME_id INTEGER PRIMARY KEY, SortId INTEGER DEFAULT 0, Name TEXT DEFAULT '', NameCn TEXT DEFAULT '',",
        "  NameEn TEXT DEFAULT '', Time TEXT DEFAULT '00:00-24:00', Week TEXT DEFAULT '1,2,3,4,5,6,7', MenuType TEXT DEFAULT '1',",
        "  Prohibit INTEGER DEFAULT 1, IsMaxLimit INTEGER DEFAULT 0);", // Prohibit as the API sends it: 1 = enabled
        "CREATE TABLE IF NOT EXISTS Menu_Service(MS_id INTEGER PRIMARY KEY, ME_id INTEGER, MS_SortId INTEGER DEFAULT 0,",
        "  MS_Name TEXT DEFAULT '', MS_NameCn TEXT DEFAULT '', MS_NameEn TEXT DEFAULT '', MS_Price REAL DEFAULT 0, MS_Discount REAL DEFAULT 0,",
        "  MS_Adult INTEGER DEFAULT 0, MS_Child INTEGER DEFAULT 0, MS_Iva REAL DEFAULT 10);",
        "CREATE TABLE IF NOT EXISTS Menu_Dishes(MD_id INTEGER PRIMARY KEY, ME_id INTEGER, CP_id_no INTEGER, MD_Price REAL DEFAULT 0,",
        "  MD_Discount REAL DEFAULT 0);",
        "CREATE TABLE IF NOT EXISTS Print(P_Id INTEGER PRIMARY KEY, P_Name TEXT DEFAULT '', P_IP TEXT DEFAULT '', P_Port INTEGER DEFAULT 9100,",
        "  P_Enable INTEGER DEFAULT 1, P_PrintLanguage INTEGER DEFAULT 1, P_First INTEGER DEFAULT 1, P_Second INTEGER DEFAULT 0,",
        "  P_Third INTEGER DEFAULT 0, P_PaperWidth INTEGER DEFAULT 26, P_FontSize INTEGER DEFAULT 16, P_FontPropertySize INTEGER DEFAULT 0,",
        "  P_D_Enable INTEGER DEFAULT 0, P_D_Account TEXT DEFAULT '');",
        "CREATE TABLE IF NOT EXISTS Print_Dishes(PD_Id INTEGER PRIMARY KEY, PD_P_Id INTEGER, PD_id_no TEXT);",
        "CREATE TABLE IF NOT EXISTS Hygl(H_Id_no INTEGER PRIMARY KEY, H_RegDate TEXT DEFAULT '', H_AcceptedMas INTEGER DEFAULT 0,",
        "  H_Integration INTEGER DEFAULT 0, H_Money REAL DEFAULT 0, H_Type INTEGER DEFAULT 0, H_TypeValue REAL DEFAULT 0,",
        "  H_SVIPLevel INTEGER DEFAULT 0, H_StartTime TEXT DEFAULT '', H_EndTime TEXT DEFAULT '', H_Last TEXT DEFAULT '',",
        "  H_Name TEXT DEFAULT '', H_Sex TEXT DEFAULT '1', H_Birthday TEXT DEFAULT '', H_Age TEXT DEFAULT '', H_DocType TEXT DEFAULT '',",
        "  H_DocNumber TEXT DEFAULT '', H_Email TEXT DEFAULT '', H_Country TEXT DEFAULT '', H_Province TEXT DEFAULT '',",
        "  H_City TEXT DEFAULT '', H_SmallCity TEXT DEFAULT '', H_Zip TEXT DEFAULT '', H_Address TEXT DEFAULT '', H_Tel TEXT DEFAULT '',",
        "  H_ComType TEXT DEFAULT '0', H_ComName TEXT DEFAULT '', H_ComCountry TEXT DEFAULT '', H_ComProvince TEXT DEFAULT '',",
        "  H_ComCity TEXT DEFAULT '', H_ComSmallCity TEXT DEFAULT '', H_ComZip TEXT DEFAULT '', H_ComAddress TEXT DEFAULT '',",
        "  H_ComTel TEXT DEFAULT '', H_ComEmail TEXT DEFAULT '', H_ComPiva TEXT DEFAULT '', H_ComCF TEXT DEFAULT '', H_SDI TEXT DEFAULT '',",
        "  H_Note TEXT DEFAULT '');",
        // Orders (open while Closed = 0, then the sales list), the tables an open order holds, its lines.
        "CREATE TABLE IF NOT EXISTS Djb(XschdId INTEGER PRIMARY KEY, Token TEXT UNIQUE, DeskId TEXT DEFAULT '', HallClassId INTEGER,",
        "  ME_id INTEGER, OrderSource TEXT DEFAULT '1', DocType TEXT DEFAULT '1', D_IntDate TEXT DEFAULT '', CardNumber TEXT DEFAULT '',",
        "  H_Id_no TEXT DEFAULT '', Status TEXT DEFAULT '0', FileType TEXT DEFAULT '', FatturaId TEXT DEFAULT '', Operator TEXT DEFAULT '',",
        "  OperatingDate TEXT DEFAULT '', Note TEXT DEFAULT '', TakeDate TEXT DEFAULT '', Adult INTEGER DEFAULT 0, Child INTEGER DEFAULT 0,",
        "  OriginalAmount REAL DEFAULT 0, DocDiscount REAL DEFAULT 0, BalancePay REAL DEFAULT 0, ActualAmount REAL DEFAULT 0,",
        "  Rounding REAL DEFAULT 0, CashPay REAL DEFAULT 0, BankPay REAL DEFAULT 0, PastoTime TEXT DEFAULT '', Closed INTEGER DEFAULT 0);",
        "CREATE TABLE IF NOT EXISTS DjbDesk(Token TEXT, HallClassId INTEGER, DeskId INTEGER);",
        "CREATE TABLE IF NOT EXISTS Cplb(id INTEGER PRIMARY KEY, Token TEXT, dj_id_no TEXT DEFAULT '', CpflCode TEXT DEFAULT '',",
        "  id_no TEXT DEFAULT '', Code TEXT DEFAULT '', NameIt TEXT DEFAULT '', NameCn TEXT DEFAULT '', NameEn TEXT DEFAULT '',",
        "  P_Price REAL DEFAULT 0, Iva REAL DEFAULT 0, S_Price REAL DEFAULT 0, D_Amount REAL DEFAULT 0, S_Discount REAL DEFAULT 0,",
        "  T_Price REAL DEFAULT 0, Quantity INTEGER DEFAULT 0, Total REAL DEFAULT 0, MealTime TEXT DEFAULT '', CompleteTime TEXT DEFAULT '',",
        "  Property TEXT DEFAULT '')");

    // The database the app downloads (names and case as the app reads them), filled from the
    // store attached as "src". LINK is replaced by the image URL prefix.
    static final String DOWNLOAD = String.join("\n",
        "CREATE TABLE HallClass(id TEXT PRIMARY KEY, HC_Name TEXT, HC_NameCn TEXT, HC_NameEn TEXT, HC_Prefix TEXT);",
        "INSERT INTO HallClass SELECT id, HC_Name, HC_NameCn, HC_NameEn, HC_Prefix FROM src.HallClass;",
        "CREATE TABLE HallDesk(id INTEGER PRIMARY KEY, HD_HallClassId TEXT, HD_Number TEXT, HD_People INTEGER);",
        "INSERT INTO HallDesk SELECT id, HD_HallClassId, HD_Number, HD_People FROM src.HallDesk;",
        "CREATE TABLE Menu(ME_id TEXT PRIMARY KEY, Name TEXT, NameCn TEXT, NameEn TEXT, Time TEXT, Week TEXT, MenuType TEXT, Prohibit INTEGER DEFAULT 0);",
        "INSERT INTO Menu SELECT ME_id, Name, NameCn, NameEn, Time, Week, MenuType, CASE WHEN Prohibit = 1 THEN 0 ELSE 1 END FROM src.Menu;",
        "CREATE TABLE Menu_Service(MS_id TEXT PRIMARY KEY, ME_id TEXT, MS_Name TEXT, MS_NameCn TEXT, MS_NameEn TEXT, MS_Price REAL, MS_Discount REAL, MS_Adult INTEGER, MS_Child INTEGER, MS_Iva REAL);",
        "INSERT INTO Menu_Service SELECT MS_id, ME_id, MS_Name, MS_NameCn, MS_NameEn, MS_Price, MS_Discount, MS_Adult, MS_Child, MS_Iva",
        "  FROM src.Menu_Service ORDER BY MS_SortId;",
        "CREATE TABLE Menu_Dishes(MD_id TEXT PRIMARY KEY, ME_id TEXT, CP_id_no TEXT, MD_Price REAL, MD_Discount REAL);",
        "INSERT INTO Menu_Dishes SELECT MD_id, ME_id, CP_id_no, MD_Price, MD_Discount FROM src.Menu_Dishes",
        "  WHERE CP_id_no IN (SELECT id_no FROM src.cpda WHERE IsProhibited = 1);",
        "CREATE TABLE cpda(id TEXT, id_no TEXT PRIMARY KEY, Code TEXT, Name TEXT, NameCn TEXT, NameEn TEXT, CpflCode TEXT, P_Price REAL, Iva REAL, S_Price REAL, Property TEXT NOT NULL DEFAULT '');",
        "INSERT INTO cpda SELECT id_no, id_no, Code, Name, NameCn, NameEn, CpflCode, P_Price, Iva, S_Price, Property FROM src.cpda;",
        "CREATE TABLE cpda_image(cp_id_no TEXT, cp_image TEXT);",
        "INSERT INTO cpda_image SELECT cp_id_no, cp_image FROM src.cpda_image;",
        "CREATE TABLE cpfl(FL_id TEXT PRIMARY KEY, FL_Name TEXT, FL_NameCn TEXT, FL_NameEn TEXT, FL_Image TEXT, FL_SortId INTEGER);",
        "INSERT INTO cpfl SELECT FL_id, FL_Name, FL_NameCn, FL_NameEn, CASE WHEN FL_Image = '' THEN '' ELSE 'LINK' || FL_Image END, FL_SortId FROM src.cpfl;",
        "CREATE TABLE Taste(TA_id TEXT, TA_FL_Code TEXT, TA_Name TEXT, TA_NameCn TEXT, TA_NameEn TEXT, TA_IsSelectS INTEGER);",
        "INSERT INTO Taste SELECT TA_id, TA_FL_Code, TA_Name, TA_NameCn, TA_NameEn, TA_IsSelectS FROM src.Taste;",
        "CREATE TABLE Print(P_Id TEXT PRIMARY KEY, P_Name TEXT, P_IP TEXT, P_Port INTEGER, P_Enable INTEGER, P_PrintLanguage INTEGER, P_First INTEGER, P_Second INTEGER, P_Third INTEGER, P_PaperWidth INTEGER, P_FontSize INTEGER, P_FontPropertySize INTEGER);",
        "INSERT INTO Print SELECT P_Id, P_Name, P_IP, P_Port, P_Enable, P_PrintLanguage, P_First, P_Second, P_Third, P_PaperWidth, P_FontSize,",
        "  P_FontPropertySize FROM src.Print;",
        "CREATE TABLE Print_Dishes(PD_Id TEXT, PD_P_Id TEXT, PD_id_no TEXT);",
        "INSERT INTO Print_Dishes SELECT PD_Id, PD_P_Id, PD_id_no FROM src.Print_Dishes;",
        "CREATE TABLE jiedianshu(T1 TEXT, T2 TEXT, T3 TEXT, T4 TEXT, T5 TEXT, W1 TEXT, W2 TEXT);",
        "INSERT INTO jiedianshu SELECT T1, T2, T3, T4, T5, W1, W2 FROM src.Parameter;",
        "CREATE TABLE Pay_Discount(PayD_Discount REAL);",
        "INSERT INTO Pay_Discount SELECT PayD_Discount FROM src.Pay_Discount");

    // The sample restaurant "Trattoria Demo": login demo/demo123 (the owner) and staff member mario/mario123
    // (a waiter); halls "Sala 1" (prefix A, tables 1-6) and "Terrazza" (prefix B, tables 7-10);
    // categories Antipasti, Primi, Secondi, Bevande with 8 dishes; property groups Cottura (01: al sangue,
    // media, ben cotta) and Aggiunte (02: parmigiano, piccante) used by Carbonara, Lasagne and Bistecca;
    // dine-in menu "Pranzo e Cena" (all days, 00:00-24:00, every dish, services coperto adulto 2.00 and
    // coperto bambino 1.00) and take-away menu "Asporto" (5 dishes); kitchen printer "Cucina" at
    // 127.0.0.1:9100 (or the system property standin.port) for the food; shop parameters with receipt header and footer; discounts 5/10/20 %;
    // client Giulia Bianchi (Bianchi Srl).
    static final String SEED = String.join("\n",
        "INSERT INTO Parameter(Name, Logo, PrintType, ServiceType, RegEndDate, PadOrderWait, PadOrderLimit, IntegralScale, IsCover, IsDispaly,",
        "  T1, T2, T3, T4, T5, W1, W2, PaperWidth, FE_DT_IdPaese, FE_DT_IdCodice) VALUES ('Trattoria Demo', '', '1', 'Print', '2099-12-31',",
        "  '5', '10', '1', '1', '1', 'Trattoria Demo', 'Via Roma 1, 20100 Milano', 'Tel. 02 1234567', 'P.IVA 01234567890', '',",
        "  'Grazie e arrivederci', 'www.trattoria.example', '48', 'IT', '01234567890');",
        "INSERT INTO Pay_Discount VALUES (5), (10), (20);",
        "INSERT INTO Ygda(YUser, Pass, Status, EntryDate, Post, MonthlySalary, Name, Sex, Tel, Ynote) VALUES",
        "  ('demo', '62cc2d8b4bf2d8728120d052163a77df', '1', '20240101', '1', 0, 'Demo', '1', '', 'owner'),",
        "  ('mario', 'aeb34368c5d53aee32431b5386f71c56', '1', '20240301', '3', 1500, 'Mario Rossi', '1', '3331234567', 'waiter');",
        "INSERT INTO HallClass VALUES (1, 'Sala 1', '大厅 1', 'Hall 1', 'A'), (2, 'Terrazza', '露台', 'Terrace', 'B');",
        "INSERT INTO HallDesk(HD_HallClassId, HD_Number, HD_People) VALUES (1, 1, 4), (1, 2, 4), (1, 3, 4), (1, 4, 4), (1, 5, 6), (1, 6, 6),",
        "  (2, 7, 2), (2, 8, 2), (2, 9, 4), (2, 10, 4);",
        "INSERT INTO Taste(TA_FL_Code, TA_Name, TA_NameCn, TA_NameEn, TA_IsSelectS) VALUES ('01', 'Cottura', '熟度', 'Cooking', 1),",
        "  ('0101', 'Al sangue', '三分熟', 'Rare', 0), ('0102', 'Media', '五分熟', 'Medium', 0), ('0103', 'Ben cotta', '全熟', 'Well done', 0),",
        "  ('02', 'Aggiunte', '加料', 'Extras', 0), ('0201', 'Parmigiano', '帕尔马干酪', 'Parmesan', 0), ('0202', 'Piccante', '辣', 'Spicy', 0);",
        "INSERT INTO cpfl VALUES (1, 'Antipasti', '开胃菜', 'Starters', '', 1), (2, 'Primi', '第一道菜', 'First courses', '', 2),",
        "  (3, 'Secondi', '主菜', 'Main courses', '', 3), (4, 'Bevande', '饮料', 'Drinks', '', 4);",
        "INSERT INTO cpda(id_no, Code, SortId, Name, NameCn, NameEn, CpflCode, P_Price, Iva, S_Price, IntDate, Property) VALUES",
        "  (1, '101', 1, 'Bruschetta', '烤面包片', 'Bruschetta', 1, 1.5, 10, 5, '20240101', ''),",
        "  (2, '102', 2, 'Caprese', '卡普里沙拉', 'Caprese salad', 1, 3, 10, 8, '20240101', ''),",
        "  (3, '201', 3, 'Spaghetti alla carbonara', '培根蛋面', 'Spaghetti carbonara', 2, 3, 10, 11, '20240101', '0201,0|0202,0.5'),",
        "  (4, '202', 4, 'Lasagne', '千层面', 'Lasagne', 2, 4, 10, 12, '20240101', '0201,0'),",
        "  (5, '301', 5, 'Bistecca', '牛排', 'Steak', 3, 9, 10, 22, '20240101', '0101,0|0102,0|0103,0'),",
        "  (6, '302', 6, 'Branzino', '鲈鱼', 'Sea bass', 3, 7, 10, 18, '20240101', ''),",
        "  (7, '401', 7, 'Acqua', '水', 'Water', 4, 0.3, 22, 2, '20240101', ''),",
        "  (8, '402', 8, 'Vino rosso', '红酒', 'Red wine', 4, 5, 22, 15, '20240101', '');",
        "INSERT INTO Menu VALUES (1, 1, 'Pranzo e Cena', '午餐和晚餐', 'Lunch and dinner', '00:00-24:00', '1,2,3,4,5,6,7', '1', 1, 0),",
        "  (2, 2, 'Asporto', '外卖', 'Take-away', '00:00-24:00', '1,2,3,4,5,6,7', '2', 1, 0);",
        "INSERT INTO Menu_Service VALUES (1, 1, 1, 'Coperto adulto', '成人餐位费', 'Cover adult', 2, 0, 1, 0, 10),",
        "  (2, 1, 2, 'Coperto bambino', '儿童餐位费', 'Cover child', 1, 0, 0, 1, 10),",
        "  (3, 1, 3, 'Coperto famiglia', '家庭餐位费', 'Family cover', 6, 0, 2, 2, 10);",
        "INSERT INTO Menu_Dishes(ME_id, CP_id_no, MD_Price, MD_Discount) SELECT 1, id_no, S_Price, 0 FROM cpda;",
        "INSERT INTO Menu_Dishes(ME_id, CP_id_no, MD_Price, MD_Discount) SELECT 2, id_no, S_Price - 1, 0 FROM cpda WHERE id_no IN (1, 3, 4, 5, 7);",
        "INSERT INTO Print(P_Id, P_Name, P_IP, P_Port) VALUES (1, 'Cucina', '127.0.0.1', " + Integer.getInteger("standin.port", 9100) + ");",
        "INSERT INTO Print_Dishes(PD_P_Id, PD_id_no) SELECT 1, id_no FROM cpda WHERE CpflCode < 4;",
        "INSERT INTO Hygl(H_RegDate, H_Last, H_Name, H_Sex, H_Email, H_Country, H_City, H_Zip, H_Address, H_Tel, H_ComType, H_ComName,",
        "  H_ComCountry, H_ComCity, H_ComZip, H_ComAddress, H_ComPiva, H_SDI) VALUES ('20240101', 'Bianchi', 'Giulia', '2',",
        "  'giulia@bianchi.example', 'IT', 'Milano', '20100', 'Via Verdi 5', '3351234567', '1', 'Bianchi Srl', 'IT', 'Milano', '20100',",
        "  'Via Verdi 5', '09876543210', '0000000')");

    private final File dir, file;
    private final String base;
    private final Connection db;

    /** dataDir holds store.db, files/ (uploaded images) and download/ (built databases); base is "http://127.0.0.1:port/". */
    Store(File dataDir, String base) throws SQLException {
        this.dir = dataDir;
        this.base = base;
        new File(dataDir, "files").mkdirs();
        new File(dataDir, "download").mkdirs();
        file = new File(dataDir, "store.db");
        db = DriverManager.getConnection("jdbc:sqlite:" + file.getAbsolutePath());
        boolean fresh = rows("select name from sqlite_master where name = 'Ygda'").isEmpty();
        script(db, SCHEMA);
        if (fresh) script(db, SEED);
    }

    synchronized void close() throws SQLException { db.close(); }

    File files() { return new File(dir, "files"); }
    File downloads() { return new File(dir, "download"); }
    private String link() { return base + "files/"; }
    private String url(Object name) { return str(name).isEmpty() ? "" : link() + name; }
    /** SQL for the full URL of a stored image name. */
    private String img(String expr) { return "CASE WHEN coalesce(" + expr + ", '') = '' THEN '' ELSE '" + link() + "' || " + expr + " END"; }

    // ---------------------------------------------------------------- sessions

    synchronized Map<String, Object> login(String user, String pass) throws SQLException {
        Map<String, Object> u = row("select Pass, PassToken from Ygda where YUser = ?", user);
        if (u == null || str(u.get("Pass")).isEmpty() || !str(u.get("Pass")).equalsIgnoreCase(pass)) {
            throw new Fail("Wrong user name or password");
        }
        String token = str(u.get("PassToken"));
        if (token.isEmpty()) {
            token = newToken();
            exec("update Ygda set PassToken = ? where YUser = ?", token, user);
        }
        Map<String, Object> p = row("select Name, RegEndDate, ServiceType, PrintType from Parameter");
        return ok(List.of(map("Token", token, "NodeId", "1", "RegItName", p.get("Name"), "RegEndDate", p.get("RegEndDate"),
                "ServiceType", p.get("ServiceType"), "PrintType", p.get("PrintType"))));
    }

    synchronized boolean session(String user, String passToken) throws SQLException {
        return passToken != null && !passToken.isEmpty()
                && row("select 1 from Ygda where YUser = ? and PassToken = ?", user, passToken) != null;
    }

    // ---------------------------------------------------------------- the calls

    /** Answers one API call (file name without ".php") of a logged-in user, all or nothing; upload is the stored file name or null. */
    synchronized Map<String, Object> call(String name, Map<String, String> f, String upload, String user) throws Exception {
        db.setAutoCommit(false);
        try {
            Map<String, Object> r = answer(name, f, upload, user);
            db.commit();
            return r;
        } catch (Exception e) {
            db.rollback();
            throw e;
        } finally {
            db.setAutoCommit(true);
        }
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> answer(String name, Map<String, String> f, String upload, String user) throws Exception {
        Map<String, Object> j = Json.object(f.get("Json"));
        String type = str(j.get("Type"));
        switch (name) {
            case "B_Pub_Logout":
                exec("update Ygda set PassToken = '' where YUser = ?", user);
                return ok(List.of());
            case "B_Pub_EditPass": {
                if (row("select 1 from Ygda where YUser = ? and lower(Pass) = lower(?)", user, f.get("OldPass")) == null) {
                    throw new Fail("The old password is wrong");
                }
                exec("update Ygda set Pass = lower(?), PassToken = '' where YUser = ?", need(f, "NewPass"), user);
                return ok(List.of());
            }
            case "B_Pub_DownData":
                return ok(List.of(map("DownloadLink", base + "download/" + buildDownload(user), "ImageLink", link())));

            case "B_Pub_HallClassGetList":
                return ok(rows("select id, HC_Name, HC_NameCn, HC_NameEn, HC_Prefix from HallClass order by id"));
            case "B_Main_HallClassSave": {
                if (type.equals("del")) {
                    if (row("select 1 from DjbDesk where HallClassId = ?", j.get("id")) != null) throw new Fail("The hall has open tables");
                    exec("delete from HallDesk where HD_HallClassId = ?", j.get("id"));
                }
                return ok(List.of(map("id", save("HallClass", "id", j))));
            }
            case "B_Pub_HallDeskGetList":
                return ok(rows("select d.id, d.HD_HallClassId, d.HD_Number, h.HC_Prefix, d.HD_People, exists(select 1 from DjbDesk x"
                        + " where x.HallClassId = d.HD_HallClassId and x.DeskId = d.HD_Number) HD_Status from HallDesk d"
                        + " join HallClass h on h.id = d.HD_HallClassId where d.HD_HallClassId = ? order by d.HD_Number", f.get("HallClassId")));
            case "B_Main_HallDeskSave": {
                Object hall = j.get("HD_HallClassId");
                if (type.equals("add")) {
                    int from = (int) num(j.get("Start")), to = (int) num(j.get("End"));
                    if (from < 1 || to < from) throw new Fail("Wrong table numbers");
                    if (row("select 1 from HallClass where id = ?", hall) == null) throw new Fail("Unknown hall");
                    if (row("select 1 from HallDesk where HD_HallClassId = ? and HD_Number between ? and ?", hall, from, to) != null) {
                        throw new Fail("Some of these tables already exist");
                    }
                    for (int n = from; n <= to; n++) {
                        exec("insert into HallDesk(HD_HallClassId, HD_Number, HD_People) values (?, ?, ?)", hall, n, (long) num(j.get("HD_People")));
                    }
                    return ok(List.of());
                }
                Map<String, Object> open = row("select d.HD_Number from HallDesk d join DjbDesk x on x.HallClassId = d.HD_HallClassId"
                        + " and x.DeskId = d.HD_Number where d.id = ?", j.get("id"));
                if (open != null && (type.equals("del") || num(open.get("HD_Number")) != num(j.get("HD_Number")))) {
                    throw new Fail("The table is open");
                }
                if (type.equals("edit") && row("select 1 from HallDesk where HD_HallClassId = ? and HD_Number = ? and id <> ?",
                        hall, j.get("HD_Number"), j.get("id")) != null) throw new Fail("This table number already exists");
                return ok(List.of(map("id", save("HallDesk", "id", j))));
            }

            case "B_Pub_TasteGetList": {
                String code = str(f.get("TA_FL_Code"));
                String cols = "select TA_id, TA_FL_Code, TA_Name, TA_NameCn, TA_NameEn, TA_IsSelectS from Taste ";
                if (code.isEmpty()) return ok(rows(cols + "where length(TA_FL_Code) = 2 order by TA_FL_Code"));
                if (code.equals("all")) return ok(rows(cols + "order by TA_FL_Code"));
                return ok(rows(cols + "where TA_FL_Code like ? and length(TA_FL_Code) > length(?) order by TA_FL_Code", code + "%", code));
            }
            case "B_Main_TasteSave": {
                String code = str(j.get("TA_FL_Code"));
                if (type.equals("add")) {
                    if (!code.isEmpty() && row("select 1 from Taste where TA_FL_Code = ?", code) == null) throw new Fail("Unknown property group");
                    String next = null;
                    for (int n = 1; n < 100 && next == null; n++) {
                        String c = code + String.format("%02d", n);
                        if (row("select 1 from Taste where TA_FL_Code = ?", c) == null) next = c;
                    }
                    if (next == null) throw new Fail("No free property code");
                    j.put("TA_FL_Code", next);
                    save("Taste", "TA_id", j);
                    return ok(List.of(map("id", next)));
                }
                if (code.isEmpty()) throw new Fail("TA_FL_Code is missing");
                if (type.equals("del")) {
                    exec("delete from Taste where TA_FL_Code like ?", code + "%");
                    return ok(List.of(map("id", code)));
                }
                return ok(List.of(map("id", save("Taste", "TA_FL_Code", j))));
            }

            case "B_Pub_CpflGetList":
                return ok(rows("select FL_id, FL_Name, FL_NameCn, FL_NameEn, " + img("FL_Image") + " FL_Image from cpfl order by FL_SortId, FL_id"));
            case "B_Main_CpflSave": {
                if (type.equals("sort")) {
                    for (Object o : list(j.get("Data"))) {
                        Map<String, Object> m = (Map<String, Object>) o;
                        exec("update cpfl set FL_SortId = ? where FL_id = ?", m.get("FL_SortId"), m.get("FL_id"));
                    }
                    return ok(List.of());
                }
                if (type.equals("del") && row("select 1 from cpda where CpflCode = ?", j.get("FL_id")) != null) {
                    throw new Fail("The category still has dishes");
                }
                if (upload != null && !type.equals("del")) j.put("FL_Image", upload);
                if (type.equals("add")) j.put("FL_SortId", scalar("select coalesce(max(FL_SortId), 0) + 1 from cpfl"));
                Object id = save("cpfl", "FL_id", j);
                return ok(List.of(map("id", id, "ImagePath", url(scalar("select FL_Image from cpfl where FL_id = ?", id)))));
            }

            case "B_Pub_CpdaGetList": {
                String cat = str(f.get("CpflCode")), word = str(f.get("Word")), like = "%" + word + "%";
                return ok(rows("select d.CpflCode, d.id_no, d.Code, d.SortId, d.Name, d.NameCn, d.NameEn, d.NoteName, d.NoteNameCn, d.NoteNameEn,"
                        + " d.P_Price, d.Iva, d.S_Price, d.IsProhibited, d.DisplayAll, d.IntDate, d.Inventory,"
                        + " " + img("(select cp_image from cpda_image where cp_id_no = d.id_no limit 1)") + " Image, d.Property,"
                        + " coalesce(c.FL_Name, '') FL_Name, coalesce(c.FL_NameCn, '') FL_NameCn, coalesce(c.FL_NameEn, '') FL_NameEn,"
                        + " d.MaxLimit, d.KitchenGroup, d.Priority from cpda d left join cpfl c on c.FL_id = d.CpflCode"
                        + " where (? = '' or d.CpflCode = ?) and (? = '' or d.Code like ? or d.Name like ? or d.NameCn like ? or d.NameEn like ?)"
                        + " order by d.SortId, d.Code", cat, cat, word, like, like, like, like));
            }
            case "B_Main_CpdaSave": {
                Object id = j.get("id_no");
                if (type.equals("del")) {
                    exec("delete from Menu_Dishes where CP_id_no = ?", id);
                    exec("delete from Print_Dishes where PD_id_no = ?", str(id));
                    exec("delete from cpda_image where cp_id_no = ?", id);
                } else {
                    if (str(j.get("Code")).isEmpty()) throw new Fail("The dish needs a code");
                    if (row("select 1 from cpda where Code = ? and id_no <> ?", str(j.get("Code")), str(id)) != null) {
                        throw new Fail("This dish code already exists");
                    }
                    if (type.equals("add")) {
                        j.put("IntDate", today());
                        j.put("SortId", scalar("select coalesce(max(SortId), 0) + 1 from cpda"));
                    }
                }
                return ok(List.of(map("id", save("cpda", "id_no", j))));
            }
            case "B_Pub_CpdaGetImage":
                return ok(rows("select " + img("cp_image") + " Image from cpda_image where cp_id_no = ?", f.get("id_no")));
            case "B_Main_CpdaUploadImage": {
                if (row("select 1 from cpda where id_no = ?", f.get("id_no")) == null) throw new Fail("Unknown dish");
                if (upload == null) return ok(List.of());
                exec("delete from cpda_image where cp_id_no = ?", f.get("id_no"));
                exec("insert into cpda_image(cp_id_no, cp_image) values (?, ?)", f.get("id_no"), upload);
                return ok(List.of(map("Image", url(upload))));
            }

            case "B_Pub_MenuGetList":
                return ok(rows("select ME_id, SortId, Name, NameCn, NameEn, Time, Week, Prohibit, MenuType, IsMaxLimit from Menu order by SortId, ME_id"));
            case "B_Main_MenuSave": {
                Map<String, Object> m = (Map<String, Object>) j.get("Menu");
                if (m == null) throw new Fail("Menu is missing");
                String t = str(m.get("Type"));
                if (t.equals("del")) {
                    exec("delete from Menu_Service where ME_id = ?", m.get("ME_id"));
                    exec("delete from Menu_Dishes where ME_id = ?", m.get("ME_id"));
                }
                if (t.equals("add")) m.put("SortId", scalar("select coalesce(max(SortId), 0) + 1 from Menu"));
                Object id = save("Menu", "ME_id", m);
                for (Object o : list(j.get("Service"))) {
                    Map<String, Object> s = (Map<String, Object>) o;
                    if (str(s.get("Type")).isEmpty()) continue; // unchanged rows come with Type ""
                    s.put("ME_id", id);
                    save("Menu_Service", "MS_id", s);
                }
                for (Object o : list(j.get("Dishes"))) {
                    Map<String, Object> d = (Map<String, Object>) o;
                    if (str(d.get("Type")).isEmpty()) continue;
                    d.put("ME_id", id);
                    save("Menu_Dishes", "MD_id", d);
                }
                return ok(List.of(map("id", id)));
            }
            case "B_Pub_MenuGetInfo": {
                Object me = f.get("ME_id");
                return ok(map(
                        "ms", rows("select MS_id, MS_SortId, MS_Name, MS_NameCn, MS_NameEn, MS_Price, MS_Discount, MS_Adult, MS_Child, MS_Iva"
                                + " from Menu_Service where ME_id = ? order by MS_SortId, MS_id", me),
                        "md", rows("select m.MD_id, m.CP_id_no, d.Code, d.Name, d.NameCn, d.NameEn, m.MD_Price, d.S_Price, m.MD_Discount,"
                                + " coalesce((select group_concat(P_Name) from Print_Dishes join Print on P_Id = PD_P_Id"
                                + " where PD_id_no = d.id_no), '') P_Name from Menu_Dishes m join cpda d on d.id_no = m.CP_id_no"
                                + " where m.ME_id = ? order by d.Code", me)));
            }

            case "B_Main_PrintGetList":
                return ok(rows("select P_Id, P_Name, P_IP, P_Port, P_Enable, P_PrintLanguage, P_First, P_Second, P_Third, P_FontSize,"
                        + " P_PaperWidth, P_D_Enable, P_D_Account from Print order by P_Id"));
            case "B_Main_PrintSave": {
                Map<String, Object> p = (Map<String, Object>) j.get("Print");
                if (p == null) throw new Fail("Print is missing");
                if (str(p.get("Type")).equals("del")) exec("delete from Print_Dishes where PD_P_Id = ?", p.get("P_Id"));
                Object id = save("Print", "P_Id", p);
                for (Object o : list(j.get("Dishes"))) {
                    Map<String, Object> d = (Map<String, Object>) o;
                    String dishNo = str(d.get("PD_id_no"));
                    if (str(d.get("Type")).equals("del")) {
                        exec("delete from Print_Dishes where PD_Id = ? or (PD_P_Id = ? and PD_id_no = ?)", str(d.get("PD_Id")), id, dishNo);
                    } else if (str(d.get("Type")).equals("add")
                            && row("select 1 from Print_Dishes where PD_P_Id = ? and PD_id_no = ?", id, dishNo) == null) {
                        exec("insert into Print_Dishes(PD_P_Id, PD_id_no) values (?, ?)", id, dishNo);
                    }
                }
                return ok(List.of(map("id", id)));
            }
            case "B_Main_PrintGetInfo": {
                Map<String, Object> r = ok(rows("select p.PD_Id, p.PD_id_no, coalesce(d.Code, p.PD_id_no) Code, coalesce(d.Name, p.PD_id_no) Name,"
                        + " coalesce(d.NameCn, p.PD_id_no) NameCn, coalesce(d.NameEn, p.PD_id_no) NameEn from Print_Dishes p"
                        + " left join cpda d on d.id_no = p.PD_id_no where p.PD_P_Id = ? order by Code", f.get("P_Id")));
                r.put("account", rows("select YUser WUser from Ygda order by YgdaId"));
                return r;
            }

            case "B_Main_YgdaGetList":
                return ok(rows("select YgdaId, YUser, Status, EntryDate, Post, MonthlySalary, Name, Sex, Tel, Ynote from Ygda order by YgdaId"));
            case "B_Main_YgdaSave": {
                if (type.equals("del")) {
                    if (user.equals(scalar("select YUser from Ygda where YgdaId = ?", j.get("YgdaId")))) {
                        throw new Fail("You cannot delete your own account");
                    }
                } else {
                    if (str(j.get("YUser")).isEmpty()) throw new Fail("The staff member needs a user name");
                    if (row("select 1 from Ygda where YUser = ? and YgdaId <> ?", str(j.get("YUser")), str(j.get("YgdaId"))) != null) {
                        throw new Fail("This user name already exists");
                    }
                }
                j.remove("Pass");
                j.remove("PassToken");
                return ok(List.of(map("id", save("Ygda", "YgdaId", j))));
            }
            case "B_Main_YgdaEditPass":
                if (exec("update Ygda set Pass = lower(?) where YgdaId = ? and YUser = ?", need(f, "NewPass"), f.get("YgdaId"), f.get("WUser")) == 0) {
                    throw new Fail("Unknown staff member");
                }
                return ok(List.of());

            case "B_Main_ParameterGetList":
                return ok(rows("select Name, " + img("Logo") + " Logo, PrintType, PadOrderWait, PadOrderLimit, IntegralScale, IsCover, IsDispaly,"
                        + " T1, T2, T3, T4, T5, W1, W2, PaperWidth, FE_DT_IdPaese, FE_DT_IdCodice, FE_User, FE_Pass, FE_Chiave, FE_Iv"
                        + " from Parameter limit 1"));
            case "B_Main_ParameterSave":
                if (upload != null) j.put("Logo", upload);
                j.put("Type", "edit");
                j.put("rowid", scalar("select rowid from Parameter limit 1"));
                save("Parameter", "rowid", j);
                return ok(List.of());

            case "B_Pub_HyglGetList": {
                String word = str(f.get("Word")), like = "%" + word + "%";
                return ok(rows("select * from Hygl where ? = '' or H_Name like ? or H_Last like ? or H_ComName like ? or H_Tel like ?"
                        + " or H_Email like ? or H_ComPiva like ? order by H_Last, H_Name", word, like, like, like, like, like, like));
            }
            case "B_Pub_HyglSave":
                if (type.equals("add")) j.put("H_RegDate", today());
                return ok(List.of(map("id", save("Hygl", "H_Id_no", j))));

            // ------------------------------------------------------------ orders
            case "B_Pub_DeskAndDocGetInfo":
                return ok(rows("select x.HallClassId DD_HallClassId, x.DeskId DD_DeskId, d.Token DD_Token, d.PastoTime DD_PastoTime,"
                        + " d.ME_id DD_ME_id, d.Adult, d.Child, d.OriginalAmount from DjbDesk x join Djb d on d.Token = x.Token"
                        + " where x.HallClassId = ? and d.Closed = 0 order by x.DeskId", f.get("HallClassId")));
            case "B_Pub_TakeawayGetList":
                return ok(rows("select cast(DeskId as integer) DD_DeskId, Token DD_Token, PastoTime DD_PastoTime, ME_id DD_ME_id,"
                        + " OriginalAmount, Note, TakeDate from Djb where DocType <> '1' and Closed = 0 order by XschdId"));
            case "B_Pub_DeskOpen":
                return openOrder(j, user);
            case "B_Pub_DeskGetInfo": {
                Map<String, Object> o = row("select Closed from Djb where Token = ?", f.get("DocToken"));
                if (o == null || num(o.get("Closed")) != 0) throw new Fail("2", "This table has already been closed");
                return ok(rows("select id, dj_id_no, CpflCode, id_no, Code, NameIt, NameCn, NameEn, P_Price, Iva, S_Price, D_Amount, S_Discount,"
                        + " T_Price, Quantity, Total, MealTime, CompleteTime, Property from Cplb where Token = ? order by id", f.get("DocToken")));
            }
            case "B_Pub_DeskSave": {
                Map<String, Object> djb = (Map<String, Object>) j.get("djb");
                String token = djb == null ? "" : str(djb.get("Token"));
                Map<String, Object> o = openDoc(token);
                LocalDateTime t0 = LocalDateTime.now(); // each save gets its own MealTime, so print data finds just its lines
                while (row("select 1 from Cplb where Token = ? and MealTime = ?", token, t0.format(TIME)) != null) t0 = t0.plusSeconds(1);
                String now = t0.format(TIME);
                for (Object l : list(j.get("cplb"))) {
                    Map<String, Object> line = (Map<String, Object>) l;
                    String t = str(line.get("Type"));
                    if (t.equals("add")) {
                        addLine(token, o.get("XschdId"), line, now);
                    } else if (t.equals("edit")) {
                        exec("update Cplb set Quantity = ?, Total = round(? * T_Price, 2) where id = ? and Token = ?",
                                (long) num(line.get("Quantity")), (long) num(line.get("Quantity")), line.get("id"), token);
                    } else if (t.equals("del")) {
                        exec("delete from Cplb where id = ? and Token = ?", line.get("id"), token);
                    }
                }
                if (djb.containsKey("Adult")) {
                    exec("update Djb set Adult = ?, Child = ? where Token = ?", (long) num(djb.get("Adult")), (long) num(djb.get("Child")), token);
                }
                total(token);
                return ok(List.of(map("MealTime", now)));
            }
            case "B_Pub_DeskGetPrintData":
                return ok(rows("select c.id_no, c.Code, c.CpflCode, c.NameIt, c.NameCn, c.NameEn, c.Iva, c.S_Price, c.D_Amount, c.S_Discount,"
                        + " c.T_Price, c.Quantity, c.Total, c.CompleteTime, c.Property, cast(d.Adult as text) Adult from Cplb c"
                        + " join Djb d on d.Token = c.Token where c.Token = ? and c.MealTime = ? order by c.id", f.get("DocToken"), f.get("MealTime")));
            case "B_Pub_DeskPay_v2": {
                String token = str(j.get("Token"));
                openDoc(token);
                exec("update Djb set H_Id_no = ?, CardNumber = ?, FileType = ?, Note = coalesce(nullif(?, ''), Note), DocDiscount = ?,"
                        + " BalancePay = ?, ActualAmount = ?, Rounding = ?, CashPay = ?, BankPay = ?, Operator = ?, OperatingDate = ?,"
                        + " Closed = 1 where Token = ?", str(j.get("H_Id_no")), str(j.get("CardNumber")),
                        str(j.get("FileType")).isEmpty() ? "1" : str(j.get("FileType")), str(j.get("Note")), num(j.get("DocDiscount")),
                        num(j.get("BalancePay")), num(j.get("ActualAmount")), num(j.get("Rounding")), num(j.get("CashPay")),
                        num(j.get("BankPay")), user, now(), token);
                exec("delete from DjbDesk where Token = ?", token);
                return ok(List.of());
            }

            case "B_Pub_XschdDjbGetList": {
                String word = str(f.get("Word"));
                String from = digits(f.get("StartDate")), to = digits(f.get("EndDate"));
                return ok(rows("select XschdId, Token, DeskId, OrderSource, DocType, D_IntDate, CardNumber, Status, FileType, FatturaId, Operator,"
                        + " OperatingDate, Note, TakeDate, OriginalAmount, DocDiscount, BalancePay, ActualAmount, CashPay, BankPay, Child, Adult"
                        + " from Djb where Closed = 1 and (?1 = '' or DeskId like ?2 or XschdId like ?2 or Note like ?2 or Operator like ?2"
                        + " or CardNumber like ?2) and (?3 = '' or OrderSource = ?3) and (?4 = '' or DocType = ?4) and (?5 = '' or Status = ?5)"
                        + " and (?6 = '' or FileType = ?6) and (?7 = '' or D_IntDate >= ?7) and (?8 = '' or D_IntDate <= ?8)"
                        + " order by XschdId desc", word, "%" + word + "%", str(f.get("OrderSource")), str(f.get("DocType")),
                        str(f.get("Status")), str(f.get("FileType")), from, to));
            }
            case "B_Pub_XschdCplbGetList":
                return ok(rows("select c.Code, c.NameIt, c.NameCn, c.NameEn, c.Iva, c.S_Price, c.D_Amount, c.S_Discount, c.T_Price, c.Quantity,"
                        + " c.Total, c.MealTime, " + img("(select cp_image from cpda_image where cp_id_no = c.id_no limit 1)") + " Image"
                        + " from Cplb c where c.Token = ? order by c.id", f.get("DocToken")));
            case "B_Pub_XschdDel": {
                String token = str(f.get("DocToken"));
                if (exec("delete from Djb where Token = ?", token) == 0) throw new Fail("Unknown order");
                exec("delete from DjbDesk where Token = ?", token);
                exec("delete from Cplb where Token = ?", token);
                return ok(List.of());
            }
            default:
                throw new Fail("Unknown call " + name);
        }
    }

    /** B_Pub_DeskOpen: one order for the tables in "Desk" (several = merged), or a take-away with the next number of the day. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> openOrder(Map<String, Object> j, String user) throws SQLException {
        Map<String, Object> djb = (Map<String, Object>) j.get("djb");
        if (djb == null) throw new Fail("djb is missing");
        String docType = str(djb.get("DocType")).isEmpty() ? "1" : str(djb.get("DocType"));
        if (row("select 1 from Menu where ME_id = ?", djb.get("ME_id")) == null) throw new Fail("Unknown menu");
        List<Object> desks = list(j.get("Desk"));
        StringBuilder number = new StringBuilder();
        Object hall = null;
        for (Object o : desks) {
            Map<String, Object> d = (Map<String, Object>) o;
            hall = d.get("HallClassId");
            if (row("select 1 from HallDesk where HD_HallClassId = ? and HD_Number = ?", hall, d.get("DeskId")) == null) {
                throw new Fail("Table " + d.get("DeskId") + " does not exist");
            }
            if (row("select 1 from DjbDesk where HallClassId = ? and DeskId = ?", hall, d.get("DeskId")) != null) {
                throw new Fail("Table " + d.get("DeskId") + " is already open");
            }
            number.append(number.length() > 0 ? "-" : "").append(str(d.get("DeskId")));
        }
        String today = today(), now = now(), token = newToken();
        long takeaway = 0;
        if (docType.equals("1")) {
            if (desks.isEmpty()) throw new Fail("No table chosen");
        } else {
            takeaway = (long) num(scalar("select coalesce(max(cast(DeskId as integer)), 0) + 1 from Djb where DocType <> '1' and D_IntDate = ?", today));
            number.setLength(0);
            number.append(takeaway);
        }
        long id = insert("insert into Djb(Token, DeskId, HallClassId, ME_id, OrderSource, DocType, D_IntDate, CardNumber, H_Id_no, Operator,"
                + " OperatingDate, Note, TakeDate, Adult, Child, PastoTime) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                token, number.toString(), hall, djb.get("ME_id"), str(djb.get("OrderSource")).isEmpty() ? "1" : str(djb.get("OrderSource")),
                docType, today, str(djb.get("CardNumber")), str(djb.get("H_Id_no")), user, now, str(djb.get("Note")),
                str(djb.get("TakeDate")), (long) num(djb.get("Adult")), (long) num(djb.get("Child")), now);
        for (Object o : desks) {
            Map<String, Object> d = (Map<String, Object>) o;
            exec("insert into DjbDesk(Token, HallClassId, DeskId) values (?, ?, ?)", token, d.get("HallClassId"), d.get("DeskId"));
        }
        for (Object o : list(j.get("cplb"))) addLine(token, id, (Map<String, Object>) o, now);
        total(token);
        Map<String, Object> r = map("xschdid", String.valueOf(id), "Token", token);
        if (!docType.equals("1")) r.put("Takeaway", takeaway);
        return ok(List.of(r));
    }

    /** The open order of a token, or a refusal. */
    private Map<String, Object> openDoc(String token) throws SQLException {
        Map<String, Object> o = row("select XschdId, Closed from Djb where Token = ?", token);
        if (o == null) throw new Fail("Unknown order");
        if (num(o.get("Closed")) != 0) throw new Fail("This order has already been closed");
        return o;
    }

    /** Stores an order line sent by the app; the lines saved together share one MealTime (non-empty = sent). */
    private void addLine(String token, Object docId, Map<String, Object> line, String mealTime) throws SQLException {
        Map<String, Object> l = new LinkedHashMap<>(line);
        l.remove("id"); // the app's local id
        l.put("Type", "add");
        l.put("Token", token);
        l.put("dj_id_no", str(docId));
        l.put("MealTime", mealTime);
        if (!l.containsKey("Total")) l.put("Total", num(l.get("Quantity")) * num(l.get("T_Price")));
        save("Cplb", "id", l);
    }

    private void total(String token) throws SQLException {
        exec("update Djb set OriginalAmount = (select round(coalesce(sum(Total), 0), 2) from Cplb where Token = ?) where Token = ?", token, token);
    }

    /** Builds download/<user>.db from the current data, with the schema of DOWNLOAD; answers its path under the base URL. */
    private String buildDownload(String user) throws Exception {
        String name = user.replaceAll("[^A-Za-z0-9_.-]", "_") + ".db";
        File tmp = new File(downloads(), name + ".tmp"), out = new File(downloads(), name);
        Files.deleteIfExists(tmp.toPath());
        try (Connection c = DriverManager.getConnection("jdbc:sqlite:" + tmp.getAbsolutePath()); Statement s = c.createStatement()) {
            s.execute("attach database '" + file.getAbsolutePath().replace("'", "''") + "' as src");
            script(c, DOWNLOAD.replace("'LINK'", "'" + link() + "'"));
            s.execute("detach database src");
        }
        Files.move(tmp.toPath(), out.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return name;
    }

    // ---------------------------------------------------------------- generic SQL

    /**
     * Type "add" inserts the keys of j that are columns of table (idCol excluded) and answers the new id; "edit" updates
     * them where idCol = j[idCol]; "del" deletes that row. Numeric columns get numbers ("" becomes 0).
     */
    private Object save(String table, String idCol, Map<String, Object> j) throws SQLException {
        String type = str(j.get("Type"));
        Object id = j.get(idCol);
        if (type.equals("del")) {
            exec("delete from " + table + " where " + idCol + " = ?", id);
            return id;
        }
        Map<String, String> cols = new LinkedHashMap<>();
        for (Map<String, Object> c : rows("pragma table_info(" + table + ")")) cols.put(str(c.get("name")), str(c.get("type")));
        List<String> names = new ArrayList<>();
        List<Object> vals = new ArrayList<>();
        for (Map.Entry<String, Object> e : j.entrySet()) {
            String t = cols.get(e.getKey());
            if (t == null || e.getKey().equals(idCol) || e.getValue() == null) continue;
            names.add(e.getKey());
            vals.add(t.contains("INT") ? (Object) Math.round(num(e.getValue())) : t.contains("REAL") ? (Object) num(e.getValue()) : str(e.getValue()));
        }
        if (type.equals("add")) {
            return insert(names.isEmpty() ? "insert into " + table + " default values" : "insert into " + table + "("
                    + String.join(", ", names) + ") values (" + "?, ".repeat(names.size() - 1) + "?)", vals.toArray());
        }
        if (!type.equals("edit")) throw new Fail("Unknown Type '" + type + "'");
        if (row("select 1 from " + table + " where " + idCol + " = ?", id) == null) throw new Fail("Not found: " + idCol + " " + id);
        if (!names.isEmpty()) {
            vals.add(id);
            exec("update " + table + " set " + String.join(" = ?, ", names) + " = ? where " + idCol + " = ?", vals.toArray());
        }
        return id;
    }

    private PreparedStatement prepare(String sql, Object... args) throws SQLException {
        PreparedStatement ps = db.prepareStatement(sql);
        for (int i = 0; i < args.length; i++) ps.setObject(i + 1, args[i]);
        return ps;
    }

    /** The rows of a query, NULL given as "" (the app's getString/getInt fail on a missing key). */
    private List<Map<String, Object>> rows(String sql, Object... args) throws SQLException {
        List<Map<String, Object>> out = new ArrayList<>();
        try (PreparedStatement ps = prepare(sql, args); ResultSet rs = ps.executeQuery()) {
            ResultSetMetaData md = rs.getMetaData();
            while (rs.next()) {
                Map<String, Object> m = new LinkedHashMap<>();
                for (int c = 1; c <= md.getColumnCount(); c++) {
                    Object v = rs.getObject(c);
                    m.put(md.getColumnLabel(c), v == null ? "" : v);
                }
                out.add(m);
            }
        }
        return out;
    }

    private Map<String, Object> row(String sql, Object... args) throws SQLException {
        List<Map<String, Object>> r = rows(sql, args);
        return r.isEmpty() ? null : r.get(0);
    }

    private Object scalar(String sql, Object... args) throws SQLException {
        Map<String, Object> r = row(sql, args);
        return r == null ? null : r.values().iterator().next();
    }

    private int exec(String sql, Object... args) throws SQLException {
        try (PreparedStatement ps = prepare(sql, args)) { return ps.executeUpdate(); }
    }

    private long insert(String sql, Object... args) throws SQLException {
        exec(sql, args);
        return (long) num(scalar("select last_insert_rowid()"));
    }

    private static void script(Connection c, String sql) throws SQLException {
        try (Statement s = c.createStatement()) {
            for (String part : sql.split(";\n")) if (!part.isBlank()) s.execute(part);
        }
    }

    // ---------------------------------------------------------------- values

    static String str(Object o) { return o == null ? "" : o.toString(); }

    static double num(Object o) {
        try { return o instanceof Number ? ((Number) o).doubleValue() : Double.parseDouble(str(o).trim().replace(',', '.')); }
        catch (NumberFormatException e) { return 0; }
    }

    @SuppressWarnings("unchecked")
    private static List<Object> list(Object o) { return o instanceof List ? (List<Object>) o : List.of(); }

    private static String need(Map<String, String> f, String key) {
        if (str(f.get(key)).isEmpty()) throw new Fail(key + " is missing");
        return f.get(key);
    }

    private static String digits(String s) { String d = str(s).replaceAll("\\D", ""); return d.length() > 8 ? d.substring(0, 8) : d; }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1] == null ? "" : kv[i + 1]);
        return m;
    }

    static Map<String, Object> ok(Object data) { return map("status", "1", "msg", "", "data", data); }

    private static String newToken() { return UUID.randomUUID().toString().replace("-", ""); }
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static String now() { return LocalDateTime.now().format(TIME); }
    private static String today() { return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMdd")); }
}
