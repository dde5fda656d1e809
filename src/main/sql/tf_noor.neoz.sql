-- Tafsir (quran area): table named by its key; t_start is the ayah key, #...$ stands for parentheses.
CREATE TABLE tf_noor (t_id INTEGER PRIMARY KEY, t_start TEXT, t_text TEXT);
INSERT INTO tf_noor (t_start, t_text) VALUES
 ('001001','هر کاری با نام خدا آغاز می‌شود #بسم الله$.'),
 ('001002','ستایش ویژه خداست، پروردگار همه جهانیان.'),
 ('112001','توحید، اساس همه معارف دین است #قل هو الله احد$.'),
 ('112002','خداوند از همه بی‌نیاز است و همه به او نیازمندند.');
