/*
 * Holds the sign descriptions as one list, each entry carrying an English and a Chinese text.
 */
package com.cyralin.weatherexpress.business.weatherdetail.data.Bean;

import java.io.Serializable;
import java.util.List;

/**
 * Sign descriptions (star.js): twelve entries in sign order.
 */
public class ConsDescBean implements Serializable {
    /**
     * Entry i belongs to sign i; a list shorter than twelve makes get(i) throw for the missing
     * signs.
     */
    private List<StarBean> star;

    public List<StarBean> getStar() {
        return star;
    }

    public static class StarBean implements Serializable {
        // 英文建议
        private String english;
        // 中文建议
        private String content;

        public String getEnglish() {
            return english;
        }

        public String getContent() {
            return content;
        }
    }
}
