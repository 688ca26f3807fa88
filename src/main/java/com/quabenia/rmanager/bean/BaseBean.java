package com.quabenia.rmanager.bean;

import java.io.Serializable;

/**
 * Common base of the beans that carry a name in three languages (Italian, Chinese, English).
 */
public class BaseBean implements Serializable {
    private String name;
    private String nameCn;
    private String nameEn;

    /**
     * The name in the app's language: nameCn for "zh", nameEn for "en", otherwise name.
     */
    public String getHHName() {

        // Account.language is read on every call, so a language change applies to the next lookup
        // without rebuilding the bean.
        if ("zh".equals(Account.language)) {
            // No fallback here: a null or empty nameCn is returned as is.
            return nameCn;
        }

        if ("en".equals(Account.language)) {
            return nameEn;
        }

        // Any other value of Account.language, including null, gets the base name.
        return name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNameCn() {
        return nameCn;
    }

    public void setNameCn(String nameCn) {
        this.nameCn = nameCn;
    }

    public String getNameEn() {
        return nameEn;
    }

    public void setNameEn(String nameEn) {
        this.nameEn = nameEn;
    }
}
