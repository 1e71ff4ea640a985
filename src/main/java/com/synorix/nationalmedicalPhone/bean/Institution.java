/*
 * Plain holder of an institution's id and name together with the authorAtion and department
 * strings. Every field is null until set, and nothing is validated or derived here.
 */
package com.synorix.nationalmedicalPhone.bean;

/**
 * 所属机构
 */
public class Institution {
	private String instituteId;
	private String instituteName;
	private String authorAtion;
	private String department;

	public String getInstituteId() {
		return instituteId;
	}
	public void setInstituteId(String instituteId) {
		this.instituteId = instituteId;
	}
	public String getInstituteName() {
		return instituteName;
	}
	public void setInstituteName(String instituteName) {
		this.instituteName = instituteName;
	}
	public String getAuthorAtion() {
		return authorAtion;
	}
	public void setAuthorAtion(String authorAtion) {
		this.authorAtion = authorAtion;
	}
	public String getDepartment() {
		return department;
	}
	public void setDepartment(String department) {
		this.department = department;
	}
}
