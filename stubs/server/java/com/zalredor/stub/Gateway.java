package com.zalredor.stub;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Part of the backend stand-in: the maker's servlets System_DTS_Servlet, System_Public_DBSrv
 * and Project_Drzfw_Servlet, answering the app's requests from the H2 database.
 */
final class Gateway {
    private static final String PROJECT = "Project_Drzfw_Servlet/project/";
    private static final String DB = "System_Public_DBSrv/project/";
    private static final Random RND = new Random();

    @SuppressWarnings("unchecked")
    static Map<String, Object> call(Connection c, Map<String, Object> req) throws Exception {
        Map<String, Object> p = (Map<String, Object>) req.get("servlet_parameter");
        String key = req.get("servlet_name") + "/" + p.get("action") + "/" + p.get("table") + "/" + p.get("method");
        switch (key) {
            case "System_DTS_Servlet/app/APP_VERSION/getNewVersion":
                return reply(query(c, "select NAME, URL, VERSION, DESCRIPTION from APP_VERSION order by ID desc limit 1"));
            case "System_DTS_Servlet/system/SYS_DMB/getAllByDmlb":
                return reply(query(c, "select * from SYS_DMB where DMLB=? order by DMBH", p.get("dmlb")));
            case DB + "APP_NEWS/selectpage":
            case DB + "APP_NEWS/selectpagefield":
            case DB + "PRO_SJSB/selectpage":
            case DB + "PRO_SJSB/selectpagefield":
            case DB + "PRO_SJFJ/selectpage":
            case DB + "PRO_SJFJ/selectpagefield":
                return page(c, "select * from " + p.get("table") + " where " + p.get("condition"), p);
            case PROJECT + "GL_WGHJST/login": {
                String pwd = (String) p.get("dlmm");
                List<Map<String, Object>> u = query(c, "select * from GL_WGHJST where DLM=? and DLMM in (?, ?)",
                        p.get("dlm"), pwd, md5(pwd));
                if (u.isEmpty()) return fail("登录名或密码错误！");
                Map<String, Object> r = ok();
                r.putAll(u.get(0));
                return r;
            }
            case PROJECT + "GL_WGHJST/setMyInfo":
                if (update(c, "update GL_WGHJST set \"" + p.get("name") + "\"=? where ID=?", p.get("value"), p.get("id")) == 0)
                    return fail("用户不存在！");
                return ok();
            case PROJECT + "GL_WGHJST/getCode": {
                List<Map<String, Object>> u = query(c, "select ID from GL_WGHJST where SJHM=?", p.get("sjhm"));
                if (u.isEmpty()) return fail("该手机号码未注册！");
                String code = String.format("%06d", RND.nextInt(1000000));
                System.out.println("SMS [" + p.get("sign") + "] to " + p.get("sjhm") + ": code " + code);
                // kept for checkCode, never replied
                update(c, "merge into SMS_CODE key(SJHM) values (?, ?)", p.get("sjhm"), code);
                return ok();
            }
            case PROJECT + "GL_WGHJST/checkCode": {
                // the phone's kept code fits once; the reply names the user whose password may be reset
                if (update(c, "delete from SMS_CODE where SJHM=? and CODE=?", p.get("sjhm"), p.get("code")) == 0)
                    return fail("验证码错误！");
                Map<String, Object> r = ok();
                r.put("id", query(c, "select ID from GL_WGHJST where SJHM=?", p.get("sjhm")).get(0).get("ID"));
                return r;
            }
            case PROJECT + "GL_WGHJST/getAllOwner":
                return page(c, "select u.ID, u.WGYXM, u.XM, u.ZW, u.SJHM, u.XB, u.PH1, u.ZZBH, z.ZZMC from GL_WGHJST u"
                        + " left join GL_ZZJG z on z.ZZBH=u.ZZBH where u.ZZBH=? order by u.ID", p, p.get("zzbh"));
            case PROJECT + "PRO_NOTICE_RECEIVER/getAllByUser":
                return page(c, "select r.ID, n.TITLE, n.CREATE_DATE, n.TYPE, n.INTRODUCTION, r.ISREAD, n.HTMLURL, n.SFSB,"
                        + " n.BFDXBH, n.BFDXXM, n.BFDXSFZH from PRO_NOTICE_RECEIVER r join PRO_NOTICE n on n.ID=r.NOTICE_ID"
                        + " where r.WGYID=? order by n.CREATE_DATE desc", p, p.get("wgyid"));
            case PROJECT + "PRO_NOTICE_RECEIVER/setRead":
                update(c, "update PRO_NOTICE_RECEIVER set ISREAD=? where ID=?", p.get("ISREAD"), p.get("ID"));
                return ok();
            case PROJECT + "PRO_NOTICE_RECEIVER/getReadCount":
                return reply(query(c, "select count(*) READCOUNT from PRO_NOTICE_RECEIVER where WGYID=? and ISREAD=?",
                        p.get("wgyid"), "0"));
            case PROJECT + "PRO_ATTENCE/attence":
                insert(c, "PRO_ATTENCE", p, "ZZBH", "ZZMC", "WGYID", "WGYXM", "WGZID", "WGZXM", "JD", "WD", "DZ");
                return ok();
            case PROJECT + "TableQuery/getAllTable":
                if (!String.valueOf(p.get("tablename")).matches("DRX_DD_(SYXXT|DZBT)")) break;
                return page(c, "select * from " + p.get("tablename") + " order by ID", p);
            case PROJECT + "PRO_SJSB/submitEvent": {
                Object id = insert(c, "PRO_SJSB", p, "ZZBH", "ZZMC", "GLDYBM", "WGY_ID", "WGY_XM", "RWMC", "FSRQ", "FSDD",
                        "RWJS", "RWLB", "NOTICEID", "BFDXBH", "BFDXXM", "BFDXSFZH", "JD", "WD", "DZ");
                String[][] kinds = {{"image", "图片"}, {"video", "视频"}, {"voice", "语音"}};
                for (String[] k : kinds) {
                    Object files = p.get(k[0]);
                    for (Object f : files == null ? Collections.emptyList() : (List<Object>) files)
                        update(c, "insert into PRO_SJFJ(SJ_ID, FILE_TYPE, FILE_URL) values (?, ?, ?)", id, k[1], f);
                }
                return ok();
            }
            case PROJECT + "REPORT/getAllRKReport":
                return figures(c, "RK", p);
            case PROJECT + "REPORT/getAnimalsCount":
                return figures(c, "XC", p);
            case PROJECT + "REPORT/getEconomicsCountry":
                return figures(c, "JJ", p);
            case PROJECT + "REPORT/getAreaGrassland":
                return figures(c, "CD", p);
            case PROJECT + "REPORT/getCountry":
                return reply(query(c, "select ZZMC, ZZBH from GL_ZZJG where SJZZBH=? order by ZZBH", p.get("ZZBH")));
            case PROJECT + "JCY_AJ/getAll":
                return reply(query(c, "select * from JCY_AJ order by SLRQ desc"));
        }
        return fail("不支持的请求：" + key);
    }

    /** Figures of one kind for the area and the areas under it (their codes extend its code). */
    private static Map<String, Object> figures(Connection c, String kind, Map<String, Object> p) throws SQLException {
        return reply(query(c, "select LB, sum(SL) CT from TJ_SJ where TJLX=? and ZZBH like ? group by LB order by min(ID)",
                kind, p.get("ZZBH") + "%"));
    }

    private static Map<String, Object> page(Connection c, String sql, Map<String, Object> p, Object... args)
            throws SQLException {
        Object total = query(c, "select count(*) N from (" + sql + ")", args).get(0).get("N");
        Object[] a = Arrays.copyOf(args, args.length + 2);
        a[args.length] = Integer.valueOf((String) p.get("limit"));
        a[args.length + 1] = Integer.valueOf((String) p.get("start"));
        Map<String, Object> r = reply(query(c, sql + " limit ? offset ?", a));
        r.put("total", Integer.valueOf((String) total));
        return r;
    }

    /** Rows with the columns' names and every value as a string ("" for null). */
    static List<Map<String, Object>> query(Connection c, String sql, Object... args) throws SQLException {
        try (PreparedStatement st = c.prepareStatement(sql)) {
            for (int i = 0; i < args.length; i++) st.setObject(i + 1, args[i]);
            ResultSet rs = st.executeQuery();
            ResultSetMetaData md = rs.getMetaData();
            List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
            while (rs.next()) {
                Map<String, Object> row = new LinkedHashMap<String, Object>();
                for (int i = 1; i <= md.getColumnCount(); i++) {
                    String v = rs.getString(i);
                    row.put(md.getColumnLabel(i), v == null ? "" : v);
                }
                rows.add(row);
            }
            return rows;
        }
    }

    private static int update(Connection c, String sql, Object... args) throws SQLException {
        try (PreparedStatement st = c.prepareStatement(sql)) {
            for (int i = 0; i < args.length; i++) st.setObject(i + 1, args[i]);
            return st.executeUpdate();
        }
    }

    /** Inserts the request's values of these columns; returns the new row's ID. */
    private static Object insert(Connection c, String table, Map<String, Object> p, String... cols) throws SQLException {
        String marks = String.join(",", Collections.nCopies(cols.length, "?"));
        try (PreparedStatement st = c.prepareStatement("insert into " + table + "(" + String.join(",", cols)
                + ") values (" + marks + ")", Statement.RETURN_GENERATED_KEYS)) {
            for (int i = 0; i < cols.length; i++) st.setObject(i + 1, p.get(cols[i]));
            st.executeUpdate();
            ResultSet k = st.getGeneratedKeys();
            k.next();
            return k.getObject(1);
        }
    }

    private static Map<String, Object> reply(List<Map<String, Object>> rows) {
        Map<String, Object> r = ok();
        r.put("root", rows);
        r.put("total", rows.size());
        return r;
    }

    static Map<String, Object> ok() {
        Map<String, Object> r = new LinkedHashMap<String, Object>();
        r.put("success", "true");
        return r;
    }

    static Map<String, Object> fail(String text) {
        Map<String, Object> r = new LinkedHashMap<String, Object>();
        r.put("success", "false");
        r.put("text", text);
        return r;
    }

    static String md5(String s) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
        return String.format("%032x", new BigInteger(1, d));
    }
}
