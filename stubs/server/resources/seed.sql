-- Seed of the backend stand-in's database (StubServer); ${ADDR} becomes Server.Address_Manage.
-- Rows are inserted without IDs: each table numbers its rows 1, 2, ... in the order below.
CREATE TABLE GL_ZZJG(ZZBH VARCHAR PRIMARY KEY, ZZMC VARCHAR, SJZZBH VARCHAR);
INSERT INTO GL_ZZJG VALUES ('425866','达日县',NULL),
('42586601','达日县-吉迈镇','425866'),('42586602','达日县-窝赛乡','425866'),
('42586603','达日县-莫坝乡','425866'),('42586604','达日县-满掌乡','425866'),
('4258660101','达日县-吉迈镇-赛纳村委','42586601'),('4258660102','达日县-吉迈镇-龙才村委','42586601'),
('4258660201','达日县-窝赛乡-沙合村委','42586602'),('4258660202','达日县-窝赛乡-哈青村委','42586602'),
('4258660301','达日县-莫坝乡-东泽村委','42586603'),('4258660401','达日县-满掌乡-查干村委','42586604');

-- Users; every password is 123456, kept as its MD5 hex.
CREATE TABLE GL_WGHJST(ID INT AUTO_INCREMENT PRIMARY KEY, DLM VARCHAR, DLMM VARCHAR, XM VARCHAR, WGYXM VARCHAR,
 SJHM VARCHAR, XB VARCHAR, WGMC VARCHAR, ZW VARCHAR, PH1 VARCHAR DEFAULT '', ZZBH VARCHAR, GLDYBM VARCHAR);
INSERT INTO GL_WGHJST(DLM,XM,SJHM,XB,ZW,ZZBH) VALUES
('mz01','才让','13800000001','男','一级牧长','4258660101'),('mz02','扎西','13800000002','男','二级牧长','4258660101'),
('mz03','卓玛','13800000003','女','三级牧长','4258660101'),('mz04','索南','13800000004','男','三级牧长','4258660101'),
('mz05','拉毛','13800000005','女','三级牧长','4258660101'),('mz06','多杰',NULL,'男','三级牧长','4258660101'),
('mz07','尼玛','13800000007','男','三级牧长','4258660101'),('mz08','达娃',NULL,'女','三级牧长','4258660101'),
('mz09','央金','13800000009','女','三级牧长','4258660101'),('mz10','旦增',NULL,'男','三级牧长','4258660101'),
('mz11','格桑','13800000011','男','三级牧长','4258660101'),('mz12','贡保',NULL,'男','三级牧长','4258660101'),
('mz13','东主','13800000013','男','一级牧长','4258660201'),
('jcy01','周明','13800000014','男','人大代表','425866'),('jcy02','李华','13800000015','女','监督员','425866');
UPDATE GL_WGHJST u SET DLMM='e10adc3949ba59abbe56e057f20f883e', WGYXM=XM, GLDYBM=ZZBH,
 WGMC=(SELECT ZZMC FROM GL_ZZJG z WHERE z.ZZBH=u.ZZBH);
UPDATE GL_WGHJST SET PH1='${ADDR}/file/header_image/u1.jpg' WHERE ID=1;

-- The last password-reset code sent to each phone, until it is checked.
CREATE TABLE SMS_CODE(SJHM VARCHAR PRIMARY KEY, CODE VARCHAR);

-- Figures per township: RK population, XC livestock, JJ economy (10k yuan), CD grassland (mu).
CREATE TABLE TJ_SJ(ID INT AUTO_INCREMENT PRIMARY KEY, ZZBH VARCHAR, TJLX VARCHAR, LB VARCHAR, SL INT);
INSERT INTO TJ_SJ(ZZBH,TJLX,LB,SL) VALUES
('42586601','RK','藏族',6120),('42586601','RK','汉族',830),('42586601','RK','回族',210),
('42586602','RK','藏族',3410),('42586602','RK','汉族',95),('42586602','RK','回族',40),
('42586603','RK','藏族',2870),('42586603','RK','汉族',60),('42586603','RK','回族',25),
('42586604','RK','藏族',2530),('42586604','RK','汉族',48),('42586604','RK','回族',12),
('42586601','XC','牦牛',18500),('42586601','XC','藏羊',9200),('42586601','XC','马',640),
('42586602','XC','牦牛',22300),('42586602','XC','藏羊',12800),('42586602','XC','马',910),
('42586603','XC','牦牛',19600),('42586603','XC','藏羊',10400),('42586603','XC','马',720),
('42586604','XC','牦牛',16900),('42586604','XC','藏羊',8700),('42586604','XC','马',580),
('42586601','JJ','畜牧业收入',3260),('42586601','JJ','虫草收入',2180),('42586601','JJ','务工收入',940),
('42586602','JJ','畜牧业收入',2750),('42586602','JJ','虫草收入',1630),('42586602','JJ','务工收入',310),
('42586603','JJ','畜牧业收入',2410),('42586603','JJ','虫草收入',1920),('42586603','JJ','务工收入',260),
('42586604','JJ','畜牧业收入',2090),('42586604','JJ','虫草收入',1470),('42586604','JJ','务工收入',220),
('42586601','CD','可利用草场',1250000),('42586601','CD','禁牧草场',310000),('42586601','CD','草畜平衡区',940000),
('42586602','CD','可利用草场',1680000),('42586602','CD','禁牧草场',420000),('42586602','CD','草畜平衡区',1260000),
('42586603','CD','可利用草场',1430000),('42586603','CD','禁牧草场',350000),('42586603','CD','草畜平衡区',1080000),
('42586604','CD','可利用草场',1190000),('42586604','CD','禁牧草场',280000),('42586604','CD','草畜平衡区',910000);

CREATE TABLE APP_NEWS(ID INT AUTO_INCREMENT PRIMARY KEY, CREATE_DATE TIMESTAMP(0), TITLE VARCHAR,
 INTRODUCTION VARCHAR, TYPE VARCHAR, HTMLURL VARCHAR, IMGURL VARCHAR DEFAULT '');
INSERT INTO APP_NEWS(TYPE,CREATE_DATE,TITLE,INTRODUCTION) VALUES
('达日政法','2024-05-20 09:00:00','达日县召开政法工作会议','会议总结去年政法工作并部署今年重点任务。'),
('达日政法','2024-05-16 10:30:00','县公安局开展草原治安巡逻','民警骑马深入牧区开展治安巡逻。'),
('达日政法','2024-05-11 15:00:00','县法院巡回审判进牧区','法官在帐篷法庭审结一起草场纠纷案。'),
('达日政法','2024-05-06 11:00:00','县司法局法律援助进村','为牧民群众免费解答法律问题。'),
('达日政法','2024-04-28 09:30:00','平安建设推进会召开','各乡镇汇报平安建设工作进展。'),
('达日政法','2024-04-21 14:00:00','吉迈镇调解草场纠纷','镇调委会成功调解一起草场边界纠纷。'),
('达日政法','2024-04-14 10:00:00','县政法委开展执法检查','检查组对执法单位进行专项检查。'),
('达日政法','2024-04-07 16:00:00','政法干警走访慰问牧户','干警为困难牧户送去生活物资。'),
('扫黑除恶','2024-05-18 09:00:00','扫黑除恶专项斗争推进会召开','会议部署下一阶段扫黑除恶工作。'),
('扫黑除恶','2024-05-09 10:00:00','扫黑除恶举报电话公布','欢迎群众踊跃举报涉黑涉恶线索。'),
('扫黑除恶','2024-04-30 11:00:00','窝赛乡开展扫黑除恶宣传','工作人员向牧民发放宣传资料。'),
('扫黑除恶','2024-04-24 15:30:00','县公安局打掉一个恶势力团伙','抓获犯罪嫌疑人五名。'),
('扫黑除恶','2024-04-17 09:00:00','扫黑除恶宣传进寺院','向僧尼宣讲扫黑除恶政策。'),
('扫黑除恶','2024-04-10 14:30:00','扫黑除恶知识问答','常见涉黑涉恶问题解答。'),
('法律宣传','2024-05-12 10:00:00','草原法知识讲座','讲解草原承包与保护的法律规定。'),
('法律宣传','2024-04-26 10:00:00','宪法宣传周活动','在县城广场开展宪法宣传。'),
('法律宣传','2024-04-12 10:00:00','婚姻法进牧区','讲解婚姻登记与抚养义务。'),
('检察院新闻','2024-05-19 09:00:00','县检察院开展公益诉讼巡查','检察官巡查草原生态保护情况。'),
('检察院新闻','2024-05-02 09:00:00','检察开放日活动举办','邀请人大代表走进检察院。'),
('检察院新闻','2024-04-19 09:00:00','县检察院召开党组会议','学习传达上级检察院会议精神。'),
('法律咨询','2024-05-08 10:00:00','草场被占用怎么办','可向乡镇调委会申请调解或向法院起诉。'),
('法律咨询','2024-04-22 10:00:00','借款不还如何维权','保存借条等证据，可依法提起诉讼。'),
('办案指南','2024-05-10 10:00:00','刑事案件办理流程','介绍受理、审查起诉和出庭公诉各环节。'),
('办案指南','2024-04-25 10:00:00','民事监督案件受理','当事人可依法申请民事诉讼监督。'),
('检务指南','2024-05-14 10:00:00','控告申诉接待须知','接待时间为工作日上午九时至下午五时。'),
('检务指南','2024-04-29 10:00:00','律师阅卷预约指南','律师可通过电话预约阅卷。');
INSERT INTO APP_NEWS(TYPE,CREATE_DATE,TITLE,INTRODUCTION) SELECT '蔬菜行情',
 DATEADD(DAY, -3 * X, TIMESTAMP '2024-05-21 08:00:00'), '县城蔬菜价格行情第' || (12 - X) || '期',
 '白菜' || (2 + MOD(X, 3)) || '元/斤，土豆1.8元/斤，萝卜2.2元/斤' FROM SYSTEM_RANGE(1, 11);
UPDATE APP_NEWS SET HTMLURL='/file/news/' || ID || '.html';
UPDATE APP_NEWS SET IMGURL='${ADDR}/file/news/' || ID || '.jpg' WHERE TYPE IN ('达日政法','扫黑除恶','检察院新闻');
UPDATE APP_NEWS SET IMGURL='${ADDR}/file/news/54ab0c24b5f9439b8434613a628c8bda.jpg' WHERE ID=1;

CREATE TABLE APP_VERSION(ID INT AUTO_INCREMENT PRIMARY KEY, NAME VARCHAR, URL VARCHAR, VERSION VARCHAR, DESCRIPTION VARCHAR);
INSERT INTO APP_VERSION(NAME,URL,VERSION,DESCRIPTION) VALUES
('drwgh.apk','${ADDR}/file/apk/drwgh.apk','1.0','1.修复已知问题；2.优化界面显示。');

CREATE TABLE SYS_DMB(ID INT AUTO_INCREMENT PRIMARY KEY, DMLB VARCHAR, DMBH VARCHAR, DMMC VARCHAR);
INSERT INTO SYS_DMB(DMLB,DMBH,DMMC) VALUES ('ZZ_RWLB','01','矛盾纠纷'),('ZZ_RWLB','02','治安隐患'),
('ZZ_RWLB','03','安全生产'),('ZZ_RWLB','04','环境卫生'),('ZZ_RWLB','05','草原生态'),('ZZ_RWLB','06','其他');

CREATE TABLE DRX_DD_SYXXT(ID INT AUTO_INCREMENT PRIMARY KEY, ZZMC VARCHAR, ZZBH VARCHAR, SYMC VARCHAR, DZ VARCHAR, ZUHF VARCHAR);
INSERT INTO DRX_DD_SYXXT(ZZMC,ZZBH,SYMC,DZ,ZUHF) VALUES
('达日县-吉迈镇-赛纳村委','4258660101','查朗寺','吉迈镇赛纳村','42'),
('达日县-窝赛乡-沙合村委','4258660201','龙恩寺','窝赛乡沙合村','35'),
('达日县-莫坝乡-东泽村委','4258660301','夏日寺','莫坝乡东泽村','28');

CREATE TABLE DRX_DD_DZBT(ID INT AUTO_INCREMENT PRIMARY KEY, MC VARCHAR, ZZMC VARCHAR, ZZBH VARCHAR);
INSERT INTO DRX_DD_DZBT(MC,ZZMC,ZZBH) VALUES ('赛纳村党支部','达日县-吉迈镇-赛纳村委','4258660101'),
('龙才村党支部','达日县-吉迈镇-龙才村委','4258660102'),('沙合村党支部','达日县-窝赛乡-沙合村委','4258660201');

-- Notices (newest first) and who received them; ISREAD '0' is unread.
CREATE TABLE PRO_NOTICE(ID INT AUTO_INCREMENT PRIMARY KEY, TITLE VARCHAR, CREATE_DATE TIMESTAMP(0), TYPE VARCHAR,
 INTRODUCTION VARCHAR, HTMLURL VARCHAR, SFSB VARCHAR, BFDXBH VARCHAR, BFDXXM VARCHAR, BFDXSFZH VARCHAR);
INSERT INTO PRO_NOTICE(TITLE,CREATE_DATE,TYPE,INTRODUCTION,SFSB,BFDXBH,BFDXXM,BFDXSFZH) VALUES
('走访帮扶对象桑吉','2024-05-20 08:30:00','帮扶对象','了解桑吉家冬季取暖情况并上报。','是','632626001','桑吉','632626196505120011'),
('查朗寺安全检查','2024-05-19 09:00:00','寺院','检查查朗寺消防设施并上报。','是','1','查朗寺',NULL),
('赛纳村党支部主题党日','2024-05-18 10:00:00','党建','组织主题党日活动并上报。','是','1','赛纳村党支部',NULL),
('排查草场纠纷','2024-05-17 11:00:00','普通上报','排查本网格草场纠纷并上报。','是',NULL,NULL,NULL),
('防火期注意事项','2024-05-16 09:00:00','普通上报','进入防火期，严禁野外用火。','否',NULL,NULL,NULL),
('走访帮扶对象才措','2024-05-14 08:30:00','帮扶对象','核实才措家庭收入情况并上报。','是','632626002','才措','632626197803200022'),
('龙恩寺僧舍登记','2024-05-12 09:00:00','寺院','登记龙恩寺新建僧舍。','是','2','龙恩寺',NULL),
('牧长例会通知','2024-05-10 15:00:00','普通上报','周五下午在镇政府召开牧长例会。','否',NULL,NULL,NULL),
('沙合村党支部换届','2024-05-08 10:00:00','党建','报送换届选举情况。','是','3','沙合村党支部',NULL),
('虫草采挖秩序巡查','2024-05-06 09:00:00','普通上报','巡查虫草采挖秩序并上报。','是',NULL,NULL,NULL),
('雪灾预警','2024-05-03 07:00:00','普通上报','近期有强降雪，请做好防范。','否',NULL,NULL,NULL),
('走访帮扶对象旦正','2024-04-30 08:30:00','帮扶对象','了解旦正家子女就学情况并上报。','是','632626003','旦正','632626198811050033');
UPDATE PRO_NOTICE SET HTMLURL='${ADDR}/file/notice/' || ID || '.html';
CREATE TABLE PRO_NOTICE_RECEIVER(ID INT AUTO_INCREMENT PRIMARY KEY, NOTICE_ID INT, WGYID VARCHAR, ISREAD VARCHAR);
INSERT INTO PRO_NOTICE_RECEIVER(NOTICE_ID,WGYID,ISREAD) SELECT ID, 1, CASE WHEN ID <= 5 THEN '0' ELSE '1' END FROM PRO_NOTICE;
INSERT INTO PRO_NOTICE_RECEIVER(NOTICE_ID,WGYID,ISREAD) VALUES (1,2,'0'),(4,2,'1'),(5,2,'1'),(4,13,'0'),(5,13,'1');

CREATE TABLE PRO_ATTENCE(ID INT AUTO_INCREMENT PRIMARY KEY, ZZBH VARCHAR, ZZMC VARCHAR, WGYID VARCHAR, WGYXM VARCHAR,
 WGZID VARCHAR, WGZXM VARCHAR, JD VARCHAR, WD VARCHAR, DZ VARCHAR, CREATE_DATE TIMESTAMP(0) DEFAULT LOCALTIMESTAMP(0));

-- Reported events and their attachments.
CREATE TABLE PRO_SJSB(ID INT AUTO_INCREMENT PRIMARY KEY, RWMC VARCHAR, FSRQ VARCHAR, FSDD VARCHAR, RWJS VARCHAR,
 RWLB VARCHAR, NOTICEID VARCHAR, BFDXBH VARCHAR, BFDXXM VARCHAR, BFDXSFZH VARCHAR, ZZBH VARCHAR, ZZMC VARCHAR,
 GLDYBM VARCHAR, WGY_ID INT, WGY_XM VARCHAR, JD VARCHAR, WD VARCHAR, DZ VARCHAR,
 CREATE_DATE TIMESTAMP(0) DEFAULT LOCALTIMESTAMP(0));
INSERT INTO PRO_SJSB(RWMC,FSRQ,FSDD,RWJS,RWLB,NOTICEID,BFDXBH,BFDXXM,BFDXSFZH,CREATE_DATE) VALUES
('走访帮扶对象桑吉','2024-05-20','赛纳村','桑吉家冬季取暖正常。','帮扶对象','1','632626001','桑吉','632626196505120011','2024-05-20 16:00:00'),
('查朗寺安全检查','2024-05-19','查朗寺','消防设施齐全。','寺院','2','1','查朗寺',NULL,'2024-05-19 15:00:00'),
('主题党日活动','2024-05-18','赛纳村','二十名党员参加。','党建',NULL,'1','赛纳村党支部',NULL,'2024-05-18 17:00:00');
INSERT INTO PRO_SJSB(RWMC,FSRQ,FSDD,RWJS,RWLB,CREATE_DATE) SELECT '网格巡查记录' || X, CAST(DATEADD(DAY, -X, DATE '2024-05-17') AS VARCHAR),
 '赛纳村', '巡查本网格，情况正常。', CASE MOD(X, 3) WHEN 0 THEN '矛盾纠纷' WHEN 1 THEN '治安隐患' ELSE '草原生态' END,
 DATEADD(DAY, -X, TIMESTAMP '2024-05-17 12:00:00') FROM SYSTEM_RANGE(1, 9);
UPDATE PRO_SJSB s SET WGY_ID=1, (WGY_XM, ZZBH, ZZMC, GLDYBM)=(SELECT WGYXM, ZZBH, WGMC, GLDYBM FROM GL_WGHJST WHERE ID=1),
 JD='99.6512', WD='33.7534', DZ='青海省果洛藏族自治州达日县吉迈镇';
INSERT INTO PRO_SJSB(RWMC,FSRQ,FSDD,RWJS,RWLB,ZZBH,ZZMC,GLDYBM,WGY_ID,WGY_XM,CREATE_DATE) VALUES
('草场边界纠纷','2024-05-15','沙合村','两户牧民草场边界纠纷，已调解。','矛盾纠纷','4258660201','达日县-窝赛乡-沙合村委','4258660201',13,'东主','2024-05-15 14:00:00');
CREATE TABLE PRO_SJFJ(ID INT AUTO_INCREMENT PRIMARY KEY, SJ_ID INT, FILE_TYPE VARCHAR, FILE_URL VARCHAR);
INSERT INTO PRO_SJFJ(SJ_ID,FILE_TYPE,FILE_URL) VALUES (1,'图片','${ADDR}/file/mdjf/e1a.jpg'),(1,'图片','${ADDR}/file/mdjf/e1b.jpg'),
(1,'视频','${ADDR}/file/mdjf/e1.mp4'),(1,'语音','${ADDR}/file/mdjf/e1.m4a'),(2,'图片','${ADDR}/file/mdjf/e2.jpg');

CREATE TABLE JCY_AJ(ID INT AUTO_INCREMENT PRIMARY KEY, AJMC VARCHAR, AJLB VARCHAR, GTFZXZ VARCHAR, GTFZRS VARCHAR, SLRQ VARCHAR);
INSERT INTO JCY_AJ(AJMC,AJLB,GTFZXZ,GTFZRS,SLRQ) VALUES ('某甲盗窃牦牛案','盗窃','团伙犯罪','3','2024-04-12'),
('某乙故意伤害案','故意伤害','单独犯罪','1','2024-04-26'),('某丙非法采挖虫草案','非法采矿','一般共同犯罪','2','2024-05-08'),
('某丁寻衅滋事案','寻衅滋事','恶势力团伙','5','2024-05-15');

-- Weather by city; DAYNO counts days from today (-1 is yesterday).
CREATE TABLE WEATHER(CITY VARCHAR, DAYNO INT, HIGH VARCHAR, LOW VARCHAR, FX VARCHAR, FL VARCHAR, TYPE VARCHAR,
 NOTICE VARCHAR, SHIDU VARCHAR);
INSERT INTO WEATHER VALUES ('达日',-1,'高温 10.0℃','低温 -5.0℃','北风','<3级','多云','阴晴之间，谨防紫外线侵扰','52%'),
('达日',0,'高温 12.0℃','低温 -3.0℃','西北风','3-4级','晴','愿你拥有比阳光明媚的心情','45%'),
('达日',1,'高温 9.0℃','低温 -6.0℃','西风','4-5级','小雪','雪天路滑，出行注意安全','68%'),
('达日',2,'高温 7.0℃','低温 -8.0℃','北风','3-4级','阴','不要被阴云遮挡住好心情','60%'),
('达日',3,'高温 11.0℃','低温 -4.0℃','西北风','<3级','多云','阴晴之间，谨防紫外线侵扰','50%'),
('达日',4,'高温 13.0℃','低温 -2.0℃','西风','<3级','晴','天气干燥，请多喝水','40%');
