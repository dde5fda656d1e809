CREATE TABLE CityList (OstanName TEXT, CityName TEXT, Longitude TEXT, Latitude TEXT);
INSERT INTO CityList VALUES ('تهران', 'تهران', '51.34975815', '35.70290756');
INSERT INTO CityList VALUES ('تهران', 'ری', '51.4348', '35.5953');
INSERT INTO CityList VALUES ('قم', 'قم', '50.8764', '34.6399');
INSERT INTO CityList VALUES ('خراسان رضوی', 'مشهد', '59.6062', '36.2972');
INSERT INTO CityList VALUES ('خراسان رضوی', 'نیشابور', '58.7958', '36.2133');
INSERT INTO CityList VALUES ('اصفهان', 'اصفهان', '51.6680', '32.6546');
INSERT INTO CityList VALUES ('اصفهان', 'کاشان', '51.4364', '33.9850');
INSERT INTO CityList VALUES ('فارس', 'شیراز', '52.5311', '29.5918');
