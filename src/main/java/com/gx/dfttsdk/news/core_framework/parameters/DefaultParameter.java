/*
 * Holds the request parameters used across the SDK in one lazily created instance: device and app
 * identity strings, the server timestamp with the device uptime recorded alongside it, and the
 * timestamp and code derived from them. DefaultParamsBuilder fills it in stages. Identity fields
 * come first, server time arrives later when a network reply is handled, and timestamp, code and
 * sdkver are derived after that. Every field except systemUpTime and the static instance is
 * public, so callers can read or write it directly or through the getter and setter pairs, which
 * do nothing beyond that.
 */
package com.gx.dfttsdk.news.core_framework.parameters;

public class DefaultParameter {

  // base information
  public String baseurl;
  public String userid;
  public String appId;
  public String appKey;
  public String phoneNum;
  public String ime;
  public String position;
  public String softtype;
  public String softname;
  public String appqid;
  public String apptypeid;
  public String ver;
  public String os;
  public String appver;
  public String deviceid;
  public String device;
  public String system;
  public String androidid;
  public String network;

  /**
   * Decimal text of the computed server-aligned time, cut to its first subnumber characters. It is
   * set by the builder's submitParams and fed into the code, so it stays null until the
   * server-time reply has been handled.
   */
  public String timestamp;
  public long absolutetime;

  /**
   * The default of 8 holds until the server-time reply supplies its number. With openTs
   * 123456789072 and 8, the timestamp becomes "12345678".
   */
  public int subnumber = 8; // number of leading digits of the timestamp that are used
  /**
   * Paired with systemUpTime: submitParams adds the whole seconds elapsed since systemUpTime to
   * this value, so both must come from the same reply.
   */
  public long urltime; // server timestamp
  /**
   * Text from SignUtils.generateCode over ime, appqid, appKey and the truncated timestamp; null
   * until submitParams runs.
   */
  public String code;
  /**
   * submitParams derives this from ver only while it is empty, so a value set beforehand is kept.
   */
  public String sdkver;
  /**
   * Value of SystemClock.elapsedRealtime() at the moment the server time was received.
   */
  private long systemUpTime;

  public String appName;

  public String getDevice() {
    return device;
  }

  public void setDevice(String device) {
    this.device = device;
  }

  public String getSdkver() {
    return sdkver;
  }

  public void setSdkver(String sdkver) {
    this.sdkver = sdkver;
  }

  public String getTimestamp() {
    return timestamp;
  }

  public void setTimestamp(String timestamp) {
    this.timestamp = timestamp;
  }

  public String getCode() {
    return code;
  }

  public void setCode(String code) {
    this.code = code;
  }

  public long getUrltime() {
    return urltime;
  }

  public void setUrltime(long urltime) {
    this.urltime = urltime;
  }

  public void setSubnumber(int subnumber) {
    this.subnumber = subnumber;
  }

  public int getSubnumber() {
    return subnumber;
  }

  public long getAbsolutetime() {
    return absolutetime;
  }

  public void setAbsolutetime(long absolutetime) {
    this.absolutetime = absolutetime;
  }

  public String getNetwork() {
    return network;
  }

  public void setNetwork(String network) {
    this.network = network;
  }

  public String getPhoneNum() {
    return phoneNum;
  }

  public void setPhoneNum(String phoneNum) {
    this.phoneNum = phoneNum;
  }

  public String getUserid() {
    return userid;
  }

  public void setUserid(String userid) {
    this.userid = userid;
  }

  public String getBaseurl() {
    return baseurl;
  }

  public void setBaseurl(String baseurl) {
    this.baseurl = baseurl;
  }

  public String getAndroidid() {
    return androidid;
  }

  public void setAndroidid(String androidid) {
    this.androidid = androidid;
  }

  public String getSystem() {
    return system;
  }

  public void setSystem(String system) {
    this.system = system;
  }

  public String getAppqid() {
    return appqid;
  }

  public void setAppqid(String appqid) {
    this.appqid = appqid;
  }

  public String getApptypeid() {
    return apptypeid;
  }

  public void setApptypeid(String apptypeid) {
    this.apptypeid = apptypeid;
  }

  public String getVer() {
    return ver;
  }

  public void setVer(String ver) {
    this.ver = ver;
  }

  public String getOs() {
    return os;
  }

  public void setOs(String os) {
    this.os = os;
  }

  public String getAppver() {
    return appver;
  }

  public void setAppver(String appver) {
    this.appver = appver;
  }

  public String getDeviceid() {
    return deviceid;
  }

  public void setDeviceid(String deviceid) {
    this.deviceid = deviceid;
  }

  public String getSoftname() {
    return softname;
  }

  public void setSoftname(String softname) {
    this.softname = softname;
  }

  public String getSofttype() {
    return softtype;
  }

  public void setSofttype(String softtype) {
    this.softtype = softtype;
  }

  public String getPosition() {
    return position;
  }

  public void setPosition(String position) {
    this.position = position;
  }

  public String getIme() {
    return ime;
  }

  public void setIme(String ime) {
    this.ime = ime;
  }

  public String getAppKey() {
    return appKey;
  }

  public void setAppKey(String appKey) {
    this.appKey = appKey;
  }

  public String getAppId() {
    return appId;
  }

  public void setAppId(String appId) {
    this.appId = appId;
  }

  public long getSystemUpTime() {
    return systemUpTime;
  }

  public void setSystemUpTime(long systemUpTime) {
    this.systemUpTime = systemUpTime;
  }

  public String getAppName() {
    return appName;
  }

  public void setAppName(String appName) {
    this.appName = appName;
  }

  /**
   * Lists every field and labels the object DfttDefaultParameter. appId and appKey are printed
   * under the names app_id and app_key, and null strings appear as null inside quotes.
   */
  @Override
  public String toString() {
    return "DfttDefaultParameter{" +
        "baseurl='" + baseurl + '\'' +
        ", userid='" + userid + '\'' +
        ", app_id='" + appId + '\'' +
        ", app_key='" + appKey + '\'' +
        ", phoneNum='" + phoneNum + '\'' +
        ", ime='" + ime + '\'' +
        ", position='" + position + '\'' +
        ", softtype='" + softtype + '\'' +
        ", softname='" + softname + '\'' +
        ", appqid='" + appqid + '\'' +
        ", apptypeid='" + apptypeid + '\'' +
        ", ver='" + ver + '\'' +
        ", os='" + os + '\'' +
        ", appver='" + appver + '\'' +
        ", deviceid='" + deviceid + '\'' +
        ", device='" + device + '\'' +
        ", system='" + system + '\'' +
        ", androidid='" + androidid + '\'' +
        ", network='" + network + '\'' +
        ", timestamp='" + timestamp + '\'' +
        ", absolutetime=" + absolutetime +
        ", subnumber=" + subnumber +
        ", urltime=" + urltime +
        ", code='" + code + '\'' +
        ", sdkver='" + sdkver + '\'' +
        ", systemUpTime=" + systemUpTime +
        ", appName='" + appName + '\'' +
        '}';
  }

  /**
   * Shared object that DefaultParamsBuilder both writes and reads; its values stay until
   * overwritten.
   */
  private static DefaultParameter instance;

  /**
   * Creates the instance on the first call and checks again inside a lock on the class, so a
   * thread that waited for the lock uses the instance already made; later calls return it without
   * locking.
   */
  public static DefaultParameter getInstance() {
    if (instance == null)
      synchronized (DefaultParameter.class) {
        if (instance == null)
          instance = new DefaultParameter();
      }
    return instance;
  }
}
