/*
 * Maps the USERBUNDLESUMMARY table for the afinal SQLite mapper and stores every column, including
 * the Z_PK key, as a String with plain getters and setters.
 */
package com.synorix.nationalmedicalPhone.bean;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

/**
 * Unlike the other beans, this table name has no leading Z, so afinal queries USERBUNDLESUMMARY
 * exactly as written here.
 */
@Table(name = "USERBUNDLESUMMARY")
public class ZUserBundleSummary {
	@Id
	private String Z_PK;
	private String Z_ENT;
	private String Z_OPT;
	
	private String Z_NOTESSYNCED;
	private String Z_BUNDLE;
	private String Z_USER;
	/**
	 * Z_SYNCTIMESTAMP is kept as raw text and nothing here parses it, so ordering by it compares
	 * character by character; for example "9" sorts after "10".
	 */
	private String Z_SYNCTIMESTAMP;
	
	public String getZ_PK() {
		return Z_PK;
	}
	public void setZ_PK(String z_PK) {
		Z_PK = z_PK;
	}
	public String getZ_ENT() {
		return Z_ENT;
	}
	public void setZ_ENT(String z_ENT) {
		Z_ENT = z_ENT;
	}
	public String getZ_OPT() {
		return Z_OPT;
	}
	public void setZ_OPT(String z_OPT) {
		Z_OPT = z_OPT;
	}
	public String getZ_NOTESSYNCED() {
		return Z_NOTESSYNCED;
	}
	public void setZ_NOTESSYNCED(String z_NOTESSYNCED) {
		Z_NOTESSYNCED = z_NOTESSYNCED;
	}
	public String getZ_BUNDLE() {
		return Z_BUNDLE;
	}
	public void setZ_BUNDLE(String z_BUNDLE) {
		Z_BUNDLE = z_BUNDLE;
	}
	public String getZ_USER() {
		return Z_USER;
	}
	public void setZ_USER(String z_USER) {
		Z_USER = z_USER;
	}
	public String getZ_SYNCTIMESTAMP() {
		return Z_SYNCTIMESTAMP;
	}
	public void setZ_SYNCTIMESTAMP(String z_SYNCTIMESTAMP) {
		Z_SYNCTIMESTAMP = z_SYNCTIMESTAMP;
	}
	@Override
	public String toString() {
		return "ZUserBundleSummary [Z_PK=" + Z_PK + ", Z_ENT=" + Z_ENT
				+ ", Z_OPT=" + Z_OPT + ", Z_NOTESSYNCED=" + Z_NOTESSYNCED
				+ ", Z_BUNDLE=" + Z_BUNDLE + ", Z_USER=" + Z_USER
				+ ", Z_SYNCTIMESTAMP=" + Z_SYNCTIMESTAMP + "]";
	}
}
