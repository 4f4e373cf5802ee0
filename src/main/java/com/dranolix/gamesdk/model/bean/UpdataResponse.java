/*
 * Carries the update details of a server result as five string fields on top of ResultWrapper,
 * with plain getters, setters and a copy constructor.
 */
package com.dranolix.gamesdk.model.bean;

public class UpdataResponse extends ResultWrapper{
	/**
	 * 更新状态
	 */
	private String updataStatus;
	/**
	 * md5校验码
	 */
	private String releaseMd5;
	/**
	 * 更新地址
	 */
	private String releaseUrl;
	/**
	 * 更新版本
	 */
	private String releaseVersion;
	/**
	 * 更新说明
	 */
	private String releaseVersionReadme;

	/**
	 * Each field passes through String.valueOf, so a null field in the source becomes the
	 * four-letter text "null" in the copy rather than null. Fields inherited from ResultWrapper
	 * are not copied from the source here, and a null argument throws a NullPointerException.
	 */
	public UpdataResponse(UpdataResponse updataResponse){
		this.updataStatus = String.valueOf(updataResponse.getUpdataStatus());
		this.releaseMd5 = String.valueOf(updataResponse.getReleaseMd5());
		this.releaseUrl = String.valueOf(updataResponse.getReleaseUrl());
		this.releaseVersion = String.valueOf(updataResponse.getReleaseVersion());
		this.releaseVersionReadme = String.valueOf(updataResponse.getReleaseVersionReadme());
	}
	
	/**
	 * Leaves all five update fields null until the setters fill them.
	 */
	public UpdataResponse(){
		super();
	}

	public String getReleaseMd5() {
		return releaseMd5;
	}

	public String getReleaseUrl() {
		return releaseUrl;
	}

	public String getReleaseVersion() {
		return releaseVersion;
	}

	public String getReleaseVersionReadme() {
		return releaseVersionReadme;
	}

	public String getUpdataStatus() {
		return updataStatus;
	}

	public void setReleaseMd5(String releaseMd5) {
		this.releaseMd5 = releaseMd5;
	}

	public void setReleaseUrl(String releaseUrl) {
		this.releaseUrl = releaseUrl;
	}

	public void setReleaseVersion(String releaseVersion) {
		this.releaseVersion = releaseVersion;
	}

	public void setReleaseVersionReadme(String releaseVersionReadme) {
		this.releaseVersionReadme = releaseVersionReadme;
	}

	public void setUpdataStatus(String updataStatus) {
		this.updataStatus = updataStatus;
	}
	
}
