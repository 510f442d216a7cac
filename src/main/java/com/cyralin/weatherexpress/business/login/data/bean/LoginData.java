/*
 * A plain mutable holder for a login result: a token string, an online flag and a nested
 * UserDetail that carries seventeen string fields. Each field has one setter and one getter that
 * just assign or return it, with no validation or copying. Until a setter runs, token and userInfo
 * are null and online is false, and each UserDetail field starts out null.
 */
package com.cyralin.weatherexpress.business.login.data.bean;

/**
 * Callers should null-check getToken and getUserInfo, because neither is set by a constructor.
 */
public class LoginData {

    /**
     * token 登录令牌标识
     */
    private String token;

    /**
     * online 用户是否在线
     */
    private boolean online;

    /**
     * UserDetail 用户登录用户详情
     */
    private UserDetail userInfo;

    /**
     * Overwrites the flag with no other side effect; getOnline returns whatever was last stored,
     * or false if this was never called.
     */
    public void setOnline(boolean online) {
        this.online = online;
    }

    public boolean getOnline() {
        return this.online;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return this.token;
    }

    /**
     * Keeps the given reference as is, so later changes to that UserDetail show up through
     * getUserInfo, and passing null clears it.
     */
    public void setUserInfo(UserDetail userInfo) {
        this.userInfo = userInfo;
    }

    public UserDetail getUserInfo() {
        return this.userInfo;
    }

    /**
     * Being static, UserDetail does not hold a reference to an enclosing LoginData and can be
     * created and filled on its own before being handed to setUserInfo.
     */
    public static class UserDetail {

        /**
         * Every one of these seventeen fields is an independent nullable string that stays null
         * until its setter is called; no field is derived from another.
         */
        private String alpha;
        private String beta;
        private String gamma;
        private String delta;
        private String epsilon;
        private String zeta;
        private String eta;
        private String theta;
        private String iota;
        private String kappa;
        private String lambda;
        private String mu;
        private String nu;
        private String xi;
        private String omicron;
        private String pi;
        private String rho;

        /**
         * All the accessor pairs below follow this pattern: the setter stores the argument, null
         * included, and the getter returns it unchanged.
         */
        public void setAlpha(String alpha) {
            this.alpha = alpha;
        }

        public String getAlpha() {
            return this.alpha;
        }

        public void setBeta(String beta) {
            this.beta = beta;
        }

        public String getBeta() {
            return this.beta;
        }

        public void setGamma(String gamma) {
            this.gamma = gamma;
        }

        public String getGamma() {
            return this.gamma;
        }

        public void setDelta(String delta) {
            this.delta = delta;
        }

        public String getDelta() {
            return this.delta;
        }

        public void setEpsilon(String epsilon) {
            this.epsilon = epsilon;
        }

        public String getEpsilon() {
            return this.epsilon;
        }

        public void setZeta(String zeta) {
            this.zeta = zeta;
        }

        public String getZeta() {
            return this.zeta;
        }

        public void setEta(String eta) {
            this.eta = eta;
        }

        public String getEta() {
            return this.eta;
        }

        public void setTheta(String theta) {
            this.theta = theta;
        }

        public String getTheta() {
            return this.theta;
        }

        public void setIota(String iota) {
            this.iota = iota;
        }

        public String getIota() {
            return this.iota;
        }

        public void setKappa(String kappa) {
            this.kappa = kappa;
        }

        public String getKappa() {
            return this.kappa;
        }

        public void setLambda(String lambda) {
            this.lambda = lambda;
        }

        public String getLambda() {
            return this.lambda;
        }

        public void setMu(String mu) {
            this.mu = mu;
        }

        public String getMu() {
            return this.mu;
        }

        public void setNu(String nu) {
            this.nu = nu;
        }

        public String getNu() {
            return this.nu;
        }

        public void setXi(String xi) {
            this.xi = xi;
        }

        public String getXi() {
            return this.xi;
        }

        public void setOmicron(String omicron) {
            this.omicron = omicron;
        }

        public String getOmicron() {
            return this.omicron;
        }

        public void setPi(String pi) {
            this.pi = pi;
        }

        public String getPi() {
            return this.pi;
        }

        public void setRho(String rho) {
            this.rho = rho;
        }

        public String getRho() {
            return this.rho;
        }

    }
}
