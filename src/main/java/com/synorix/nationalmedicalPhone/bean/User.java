/*
 * Holds the signed-in account: the session token with its outDate, the login account, and a long
 * list of profile fields such as school, department, class, student number and contact details,
 * all as strings. It extends Result, so a login or profile reply can be mapped straight onto it
 * and then stored. Several fields have similar names, such as phone and cellphone, photo and
 * portrait, sex and genderCode, idno and identificationNumber, department and departments, classs
 * and classNo; each is a separate field with its own setter and nothing here copies one into
 * another, so code that writes one must not expect the other to follow.
 */
package com.synorix.nationalmedicalPhone.bean;

import net.tsz.afinal.annotation.sqlite.Id;

/**
 * 用户。主版本存于 afinal 数据库（token 即接口的 uuid），另一版本为 greenDAO 实体（主键 id）。
 * verify、error 继承自 Result，不入库。
 */
public class User extends Result {
	/**
	 * Result declares its own serialVersionUID; each class in a serialization hierarchy keeps a
	 * separate one, so both must stay fixed for stored copies to read back.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * afinal uses id as the primary key column, so each stored user is found by this value.
	 */
	@Id
	private String id;
	private String token;
	/**
	 * outDate is a string, so any expiry check must parse it first; its format is not fixed here.
	 */
	private String outDate;
	private String account;
	private String nickName;
	private String photo;
	private String activeStatus;
	private String school;
	private String type;
	private String phone;
	private String email;
	private String idno;
	private String name;
	private String sex;
	private String birthday;
	private String area;
	private String departments;
	private String major;
	/**
	 * The triple s gives getClasss and setClasss; class is a Java keyword and getClass already
	 * belongs to Object.
	 */
	private String classs;
	private String studentNo;
	private String caId;
	/**
	 * guest is a string, not a boolean; its values are not fixed in this class, and the same holds
	 * for deleted and activeStatus.
	 */
	private String guest;
	private String cellphone;
	private String portrait;
	private String genderCode;
	private String identificationNumber;
	private String instituteNumber;
	/**
	 * roles is one string; any list inside it is not split or parsed here.
	 */
	private String roles;
	private String qq;
	private String address;
	private String college;
	private String city;
	private String classNo;
	private String deleted;
	private String department;
	private String unit;
	private String comments;
	// setIdNo 的证件类型代码，避免与 idno 列同名（SQLite 列名不区分大小写）
	private String idTypeCode;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getToken() {
		return token;
	}
	public void setToken(String token) {
		this.token = token;
	}
	public String getOutDate() {
		return outDate;
	}
	public void setOutDate(String outDate) {
		this.outDate = outDate;
	}
	public String getAccount() {
		return account;
	}
	public void setAccount(String account) {
		this.account = account;
	}
	public String getNickName() {
		return nickName;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	public String getPhoto() {
		return photo;
	}
	public void setPhoto(String photo) {
		this.photo = photo;
	}
	public String getActiveStatus() {
		return activeStatus;
	}
	public void setActiveStatus(String activeStatus) {
		this.activeStatus = activeStatus;
	}
	public String getSchool() {
		return school;
	}
	public void setSchool(String school) {
		this.school = school;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	/**
	 * getIdno and setIdno use the idno field; setIdNo, which differs only in letter case, writes
	 * idTypeCode instead, so the two setters cannot replace each other.
	 */
	public String getIdno() {
		return idno;
	}
	public void setIdno(String idno) {
		this.idno = idno;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getSex() {
		return sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public String getBirthday() {
		return birthday;
	}
	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}
	public String getArea() {
		return area;
	}
	public void setArea(String area) {
		this.area = area;
	}
	public String getDepartments() {
		return departments;
	}
	public void setDepartments(String departments) {
		this.departments = departments;
	}
	public String getMajor() {
		return major;
	}
	public void setMajor(String major) {
		this.major = major;
	}
	public String getClasss() {
		return classs;
	}
	public void setClasss(String classs) {
		this.classs = classs;
	}
	public String getStudentNo() {
		return studentNo;
	}
	public void setStudentNo(String studentNo) {
		this.studentNo = studentNo;
	}
	public String getCaId() {
		return caId;
	}
	public void setCaId(String caId) {
		this.caId = caId;
	}
	public String getGuest() {
		return guest;
	}
	public void setGuest(String guest) {
		this.guest = guest;
	}
	public String getCellphone() {
		return cellphone;
	}
	public void setCellphone(String cellphone) {
		this.cellphone = cellphone;
	}
	public String getPortrait() {
		return portrait;
	}
	public void setPortrait(String portrait) {
		this.portrait = portrait;
	}
	public String getGenderCode() {
		return genderCode;
	}
	public void setGenderCode(String genderCode) {
		this.genderCode = genderCode;
	}
	public String getIdentificationNumber() {
		return identificationNumber;
	}
	public void setIdentificationNumber(String identificationNumber) {
		this.identificationNumber = identificationNumber;
	}
	public String getInstituteNumber() {
		return instituteNumber;
	}
	public void setInstituteNumber(String instituteNumber) {
		this.instituteNumber = instituteNumber;
	}
	public String getRoles() {
		return roles;
	}
	public void setRoles(String roles) {
		this.roles = roles;
	}
	public String getQq() {
		return qq;
	}
	public void setQq(String qq) {
		this.qq = qq;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getCollege() {
		return college;
	}
	public void setCollege(String college) {
		this.college = college;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getClassNo() {
		return classNo;
	}
	public void setClassNo(String classNo) {
		this.classNo = classNo;
	}
	public String getDeleted() {
		return deleted;
	}
	public void setDeleted(String deleted) {
		this.deleted = deleted;
	}
	public String getDepartment() {
		return department;
	}
	public void setDepartment(String department) {
		this.department = department;
	}
	public String getUnit() {
		return unit;
	}
	public void setUnit(String unit) {
		this.unit = unit;
	}
	public String getComments() {
		return comments;
	}
	public void setComments(String comments) {
		this.comments = comments;
	}
	/**
	 * Writes idTypeCode, not idno; no getter for idTypeCode is declared here.
	 */
	public void setIdNo(String idNo) {
		this.idTypeCode = idNo;
	}
	/**
	 * Bean-style name for Result.isVerify, giving tools that look for getVerify the same verify
	 * string.
	 */
	public String getVerify() {
		return isVerify();
	}
}
