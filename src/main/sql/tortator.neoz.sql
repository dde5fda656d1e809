-- Tortator database (asset tortator.neoz, also served for download): slots and their timed lines.
CREATE TABLE DB (db_ver INTEGER);
INSERT INTO DB VALUES (188);
CREATE TABLE Tortator (id INTEGER PRIMARY KEY, name TEXT, tag TEXT);
-- One line of a slot: Arabic text, its translation and its start offset in the slot's audio (ms).
CREATE TABLE TortatorLine (id INTEGER PRIMARY KEY, tortator_id INTEGER, text TEXT, translate TEXT, thumb INTEGER);
INSERT INTO Tortator VALUES (1, 'دعای فرج', 'إلهي عظم البلاء'), (2, 'دعای سلامتی', 'اللهم کن لولیک'), (3, 'صلوات', 'اللهم صل علی محمد');
INSERT INTO TortatorLine VALUES
    (1, 1, 'إِلهي عَظُمَ الْبَلاءُ', 'خدایا بلا بزرگ شد', 0),
    (2, 1, 'وَبَرِحَ الْخَفاءُ', 'و پوشیده آشکار شد', 400),
    (3, 2, 'اللّهُمَّ كُنْ لِوَلِيِّكَ', 'خدایا برای ولی خود باش', 0),
    (4, 2, 'فِي هذِهِ السّاعَةِ وَفي كُلِّ ساعَةٍ', 'در این ساعت و در هر ساعت', 400),
    (5, 3, 'اللّهُمَّ صَلِّ عَلى مُحَمَّدٍ وَآلِ مُحَمَّدٍ', 'خدایا بر محمد و خاندانش درود فرست', 0);
