/*
 * Loads a properties resource found through the class loader.
 */
package com.zalredor.util;

import java.io.InputStream;
import java.util.Properties;

public class ProUtil {

    /**
     * 从类路径读取配置文件；读不到时返回空的 Properties
     */
    public static Properties getProperties(String path) {
        Properties properties = new Properties();
        // A missing resource gives a null stream, and load then throws. The catch also covers read
        // errors, so the caller gets the Properties empty or only partly filled.
        try (InputStream in = ProUtil.class.getClassLoader().getResourceAsStream(path)) {
            properties.load(in);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return properties;
    }
}
