-- district.db, the place list that WeatherDbHelper copies from the assets into the app's databases
-- directory and DistrictDatabase / LocationHelper / WeatherDbHelper.hasTownCode read.
-- Built by make-district-db.sh into src/main/assets/district.db (the built file is committed too).
--
-- A small set of real places. Codes are the ones the stand-in weather server serves
-- (stubs/server/standin/cities.json): weather station numbers for cities and districts, the station
-- number followed by a serial for towns, jd_<n> for scenic spots, gj_<station> for cities abroad.
--
-- province_city  level 1: provinces (isInternational 0) and continents (isInternational 1);
--                level 2: the cities of a province, the countries of a continent (superiorCityName = level-1 name).
-- City           cities and their districts: superiorCityName = the city, oneLevelCityName = the province;
--                cities abroad: superiorCityName = the country, oneLevelCityName = the continent.
--                level 2 = a city's own station, 3 = a district, 4 = abroad.
-- Town           towns: superiorCityName = the district, superiorCityCode = its code; level 4.
-- Sceniczone     scenic spots: superiorCityName = the city, oneLevelCityName = the province; no level.
-- spelling       the name in pinyin, lower case, no spaces (searched by prefix).

CREATE TABLE province_city (id INTEGER PRIMARY KEY, level INTEGER, name TEXT, code TEXT,
    superiorCityName TEXT, isInternational INTEGER);
CREATE TABLE City (id INTEGER PRIMARY KEY, level INTEGER, name TEXT, code TEXT, spelling TEXT,
    areaCode TEXT, oneLevelCityName TEXT, superiorCityName TEXT);
CREATE TABLE Town (id INTEGER PRIMARY KEY, level INTEGER, name TEXT, code TEXT, spelling TEXT,
    areaCode TEXT, superiorCityName TEXT, superiorCityCode TEXT, oneLevelCityName TEXT);
CREATE TABLE Sceniczone (id INTEGER PRIMARY KEY, name TEXT, code TEXT, spelling TEXT,
    oneLevelCityName TEXT, superiorCityName TEXT);

INSERT INTO province_city (level, name, code, superiorCityName, isInternational) VALUES
    (1, '北京', '54511', NULL, 0),
    (1, '上海', '58367', NULL, 0),
    (1, '广东', '59287', NULL, 0),
    (1, '湖北', '57494', NULL, 0),
    (1, '四川', '56294', NULL, 0),
    (1, '浙江', '58457', NULL, 0),
    (1, '陕西', '57036', NULL, 0),
    (2, '北京', '54511', '北京', 0),
    (2, '上海', '58367', '上海', 0),
    (2, '广州', '59287', '广东', 0),
    (2, '武汉', '57494', '湖北', 0),
    (2, '成都', '56294', '四川', 0),
    (2, '杭州', '58457', '浙江', 0),
    (2, '西安', '57036', '陕西', 0),
    (1, '亚洲', NULL, NULL, 1),
    (1, '北美洲', NULL, NULL, 1),
    (1, '欧洲', NULL, NULL, 1),
    (2, '日本', NULL, '亚洲', 1),
    (2, '美国', NULL, '北美洲', 1),
    (2, '英国', NULL, '欧洲', 1);

INSERT INTO City (level, name, code, spelling, areaCode, oneLevelCityName, superiorCityName) VALUES
    (2, '北京', '54511', 'beijing', '010', '北京', '北京'),
    (3, '海淀', '54399', 'haidian', '010', '北京', '北京'),
    (3, '朝阳', '54433', 'chaoyang', '010', '北京', '北京'),
    (3, '顺义', '54398', 'shunyi', '010', '北京', '北京'),
    (3, '延庆', '54406', 'yanqing', '010', '北京', '北京'),
    (2, '上海', '58367', 'shanghai', '021', '上海', '上海'),
    (3, '浦东', '58370', 'pudong', '021', '上海', '上海'),
    (3, '闵行', '58361', 'minhang', '021', '上海', '上海'),
    (2, '广州', '59287', 'guangzhou', '020', '广东', '广州'),
    (2, '武汉', '57494', 'wuhan', '027', '湖北', '武汉'),
    (2, '成都', '56294', 'chengdu', '028', '四川', '成都'),
    (2, '杭州', '58457', 'hangzhou', '0571', '浙江', '杭州'),
    (2, '西安', '57036', 'xian', '029', '陕西', '西安'),
    (4, '东京', 'gj_47662', 'dongjing', NULL, '亚洲', '日本'),
    (4, '纽约', 'gj_72503', 'niuyue', NULL, '北美洲', '美国'),
    (4, '伦敦', 'gj_03772', 'lundun', NULL, '欧洲', '英国');

INSERT INTO Town (level, name, code, spelling, areaCode, superiorCityName, superiorCityCode, oneLevelCityName) VALUES
    (4, '温泉', '5439901', 'wenquan', '010', '海淀', '54399', '北京'),
    (4, '苏家坨', '5439902', 'sujiatuo', '010', '海淀', '54399', '北京'),
    (4, '八达岭', '5440601', 'badaling', '010', '延庆', '54406', '北京');

INSERT INTO Sceniczone (name, code, spelling, oneLevelCityName, superiorCityName) VALUES
    ('故宫', 'jd_755', 'gugong', '北京', '北京'),
    ('北海', 'jd_703', 'beihai', '北京', '北京'),
    ('八达岭长城', 'jd_699', 'badalingchangcheng', '北京', '北京'),
    ('奥林匹克公园', 'jd_697', 'aolinpikegongyuan', '北京', '北京'),
    ('八大处公园', 'jd_698', 'badachugongyuan', '北京', '北京'),
    ('八达岭熊乐园', 'jd_700', 'badalingxiongleyuan', '北京', '北京'),
    ('北宫国家森林公园', 'jd_702', 'beigongguojiasenlingongyuan', '北京', '北京'),
    ('百花山', 'jd_704', 'baihuashan', '北京', '北京'),
    ('北京曹雪芹纪念馆', 'jd_705', 'beijingcaoxueqinjinianguan', '北京', '北京'),
    ('北京大观园', 'jd_706', 'beijingdaguanyuan', '北京', '北京'),
    ('北京动物园', 'jd_707', 'beijingdongwuyuan', '北京', '北京'),
    ('北京大学', 'jd_708', 'beijingdaxue', '北京', '北京');
