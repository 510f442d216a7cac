/*
 * Serializable holder for one place that the weather screens show or save: an area with its code,
 * owning city and province, plus current weather, temperature, alert text and display flags.
 * Screens pass it between each other as Intent and Bundle extras. The fixed serialVersionUID keeps
 * passed or stored forms readable while the fields stay compatible.
 */
package com.cyralin.weatherexpress.business.search.bean;

import java.io.Serializable;

public class DistrictBO implements Serializable{
	String area_name;//区域(地区，乡镇，旅游景点,热门城市)
	String city_name;//所属城市
	String sheng_name;//所属省份
	String code;//代码
	String jingqu_name;//景区
	String weather;//天气
	String temp;//当前温度
	boolean isDefault;
	String level;//预警等级
	String alert;//预警内容
	String town_name;
	private int iconType;
	String sublocalityId;
	int index;
	String spelling;
	
	/**
	 * Selection flag kept apart from isDefault; both start false on every constructor.
	 */
	boolean isUserSelected;
 
	private static final long serialVersionUID = -3466457345099773891L;
	
	public DistrictBO() {
		super();
	}
	
	/**
	 * Two-argument form; city, province and all weather fields stay null.
	 */
	public DistrictBO(String area_name, String code) {
		super();
		this.area_name = area_name;
		this.code = code;
	}
	

	/**
	 * Used for fixed entries such as hot cities and scenic spots; the argument order is name,
	 * code, city, province, which differs from the order the fields are declared in.
	 */
	public DistrictBO(String area_name, String code, String city_name,
			String sheng_name) {
		super();
		this.area_name = area_name;
		this.code = code;
		this.city_name = city_name;
		this.sheng_name = sheng_name;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	/**
	 * There is no setter, so jingqu_name stays null unless code in this package assigns the field
	 * directly.
	 */
	public String getJingqu_name() {
		return jingqu_name;
	}  
	public String getSpelling() {
		return spelling;
	}
	public void setSpelling(String spelling) {
		this.spelling = spelling;
	}
	public String getSublocalityId() {
		return sublocalityId;
	}
	public void setSublocalityId(String sublocalityId) {
		this.sublocalityId = sublocalityId;
	}
	public int getIconType() {
		return iconType;
	}

	public void setIconType(int iconType) {
		this.iconType = iconType;
	}

	public String getTown_name() {
		return town_name;
	}

	public void setTown_name(String town_name) {
		this.town_name = town_name;
	}
	

	public String getLevel() {
		return level;
	}
	public void setLevel(String level) {
		this.level = level;
	}
	public String getAlert() {
		return alert;
	}
	public void setAlert(String alert) {
		this.alert = alert;
	}
	public String getWeather() {
		return weather;
	}
	public void setWeather(String weather) {
		this.weather = weather;
	}
	public boolean isDefault() {
		return isDefault;
	}
	public void setDefault(boolean isDefault) {
		this.isDefault = isDefault;
	}
	public String getTemp() {
		return temp;
	}
	public void setTemp(String temp) {
		this.temp = temp;
	}
	public String getArea_name() {
		return area_name;
	}
	public void setArea_name(String area_name) {
		this.area_name = area_name;
	}
	public String getCity_name() {
		return city_name;
	}
	public void setCity_name(String city_name) {
		this.city_name = city_name;
	}
	public String getSheng_name() {
		return sheng_name;
	}
	public void setSheng_name(String sheng_name) {
		this.sheng_name = sheng_name;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}

	public boolean isUserSelected() {
		return isUserSelected;
	}

	public void setUserSelected(boolean isUserSelected) {
		this.isUserSelected = isUserSelected;
	}
}
