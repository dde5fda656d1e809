-- User data database (asset qurandata.neoz). Each area adds the tables its screens write.
CREATE TABLE DB (db_ver INTEGER);
INSERT INTO DB VALUES (4);
-- Bookmarks of every section; Galretia uses b_type 4 (bookmark), 11 (last view) and 12 (starred items).
CREATE TABLE Bookmark (b_id TEXT, b_type INTEGER, group_id INTEGER DEFAULT 0, b_create TEXT);
-- Personal and group dhikr counters.
CREATE TABLE ZekrPersonal (id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, desc TEXT, number INTEGER, num_read INTEGER, d_create TEXT, vibration INTEGER DEFAULT 0);
CREATE TABLE ZekrGroup (id INTEGER PRIMARY KEY AUTOINCREMENT, id_telralor INTEGER DEFAULT 0, title TEXT, group_title TEXT, number INTEGER, readed INTEGER DEFAULT 0, d_create TEXT);
-- Notes on ayahs (quran area): one row per ayah key.
CREATE TABLE Note (a_id TEXT, n_text TEXT, n_create TEXT);
-- Dream interpretation entries and their letter ranges (search/ lookups).
CREATE TABLE TabirKhab (id INTEGER PRIMARY KEY, Name TEXT, Text TEXT);
CREATE TABLE TabirKhabCat (id INTEGER PRIMARY KEY, Harf TEXT, StartNum INTEGER, EndNum INTEGER);
INSERT INTO TabirKhab VALUES (1, 'آب', 'دیدن آب روشن نشانه روزی است.'), (2, 'آسمان', 'دیدن آسمان صاف نشانه آرامش است.'), (3, 'باران', 'باران نشانه رحمت است.');
-- A letter's entries are the ids after StartNum up to EndNum.
INSERT INTO TabirKhabCat VALUES (1, 'آ', 0, 2), (2, 'ب', 2, 3);
-- Estekhare verdict of every odd Quran page (the pages an estekhare opens), four verdicts in turn.
CREATE TABLE Estekhare (page INTEGER PRIMARY KEY, title TEXT, description TEXT);
WITH RECURSIVE p(n) AS (SELECT 1 UNION ALL SELECT n + 2 FROM p WHERE n < 603)
INSERT INTO Estekhare SELECT n, CASE (n / 2) % 4 WHEN 0 THEN 'خوب است' WHEN 1 THEN 'میانه است' WHEN 2 THEN 'بد است' ELSE 'بسیار خوب است' END,
    CASE (n / 2) % 4 WHEN 0 THEN 'انجام این کار خیر است.' WHEN 1 THEN 'در انجام آن شتاب نکنید.' WHEN 2 THEN 'بهتر است از آن بگذرید.' ELSE 'بی‌درنگ انجام دهید.' END FROM p;
-- Quran khatms: personal ones (sureAye = SSSAAA of the last ayah read; status 1 = active) and the page ranges taken in
-- group khatms (id_telralor = the server's group id; status 1 = read to the end).
CREATE TABLE telralorPersonal (id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, sureAye TEXT, d_create TEXT, last_date TEXT, status INTEGER DEFAULT 1);
CREATE TABLE TelralorGroup (id INTEGER PRIMARY KEY AUTOINCREMENT, id_telralor INTEGER, title TEXT, sPage INTEGER, ePage INTEGER, rPage INTEGER DEFAULT 0, status INTEGER DEFAULT 0, d_create TEXT);
