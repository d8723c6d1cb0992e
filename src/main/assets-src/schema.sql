PRAGMA encoding='UTF-8';
PRAGMA journal_mode=DELETE;
PRAGMA user_version=0;
CREATE TABLE android_metadata(locale TEXT);
INSERT INTO android_metadata VALUES('en_US');
CREATE TABLE quran_ayats(id INTEGER PRIMARY KEY, sora_no INTEGER NOT NULL, aya_no INTEGER NOT NULL, page_no INTEGER NOT NULL,
  text1 TEXT NOT NULL, note TEXT DEFAULT '', note_id INTEGER NOT NULL DEFAULT 0,
  red_android TEXT NOT NULL DEFAULT '', blue_android TEXT NOT NULL DEFAULT '', art_android TEXT NOT NULL DEFAULT '');
CREATE INDEX qa_page ON quran_ayats(page_no);
CREATE INDEX qa_sa ON quran_ayats(sora_no, aya_no);
CREATE TABLE Sura_Name(id INTEGER PRIMARY KEY, SuraNo INTEGER NOT NULL, SuraName TEXT NOT NULL);
CREATE TABLE Mushaf(Sura INTEGER NOT NULL, Aya INTEGER NOT NULL, TXT TEXT NOT NULL);
CREATE INDEX m_sa ON Mushaf(Sura, Aya);
CREATE TABLE Quran_SubTree(ID INTEGER PRIMARY KEY, Title TEXT NOT NULL, ParentID INTEGER NOT NULL, IsLeaf TEXT NOT NULL,
  ChildsIDs TEXT, URL TEXT, LeftValue INTEGER, RightValue INTEGER);
CREATE TABLE Quran_SubTreeHits(ID INTEGER PRIMARY KEY, Sura INTEGER NOT NULL, Aya INTEGER NOT NULL, LinkID INTEGER NOT NULL);
CREATE TABLE search(ID INTEGER PRIMARY KEY AUTOINCREMENT, SearchWord TEXT, exactMatch INTEGER, ordered INTEGER);
CREATE TABLE BookMarks(current_num INTEGER);
CREATE TABLE Books(BookID INTEGER PRIMARY KEY, BookName TEXT NOT NULL, First_Prog INTEGER NOT NULL DEFAULT 0);
CREATE TABLE Tafseer_Pages(ID INTEGER, BookID INTEGER, ParagraphID INTEGER, TextData TEXT, TextData2 TEXT,
  Part INTEGER, PageFrom INTEGER, PageTo INTEGER, Sura INTEGER, AyaFrom INTEGER, AyaTo INTEGER);
CREATE TABLE ayat_details(qareeId TEXT, sora_no INTEGER, ayat_no INTEGER, aya_no INTEGER, book_name TEXT, book_no INTEGER,
  page_from INTEGER, page_to INTEGER, part INTEGER, ayat_tafseer TEXT);
CREATE TABLE sura_details(sura_no INTEGER PRIMARY KEY, ayat_no INTEGER NOT NULL);
CREATE TABLE pages(page_name TEXT, value BLOB, valueRed BLOB, valueArt BLOB, valueBlue BLOB);
