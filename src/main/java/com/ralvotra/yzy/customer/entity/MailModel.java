/*
 * Plain contact record with public fields, matching getters and setters, and a constructor that
 * fills them all. The letters field is the sort key that PinyinComparator reads, so it has to be
 * set before a list of these is sorted. The isSelect, isSearch, isAdd and isNotice flags hold list
 * state beside the contact data, and toString prints only the name and mobile.
 */
package com.ralvotra.yzy.customer.entity;

public class MailModel{

	public int ids;//ID
	public String name;//名字
	public String firstname;
	public String bumenzhiwei; //部门职位
	public String mobile;//电话
	public String letters;//汉字转拼音
	public String image;//图片
	public String address;//地址
	public String company;//公司
	public String job;//职位
	public String source;//来源
	public String sex;//性别
	public String post;
	public int areaid;//区域id
	public long vesion;
	public long contactID;//联系人id
	public String nameSpare;//备用名称
	public String other;//其他
	/**
	 * Both default to false; isSelect is also reachable through getIsSelect and setIsSelect.
	 */
	public boolean isSelect;
	public boolean isSearch;

	/**
	 * Stays null unless it is set directly, because neither constructor assigns it.
	 */
	public String addType;

	/**
	 * Explicitly false, which is also Java's default for boolean fields.
	 */
	public boolean isAdd = false;
	public boolean isNotice = false;
	
	/**
	 * Each argument is stored unchanged in the field of the same name, in declaration order.
	 * vesion and contactID are long, while ids and areaid are int. addType, isSelect, isSearch,
	 * isAdd and isNotice are not parameters, so they keep their defaults.
	 */
	public MailModel(int ids, String name, String firstname, String bumenzhiwei, String mobile, String letters,
                     String image, String address, String company, String job, String source,
                     String sex, String post, int areaid, long vesion,long contactID,String nameSpare,String other) {
		super();
		this.ids = ids;
		this.name = name;
		this.firstname = firstname;
		this.bumenzhiwei = bumenzhiwei;
		this.mobile = mobile;
		this.letters = letters;
		this.image = image;
		this.address = address;
		this.company = company;
		this.job = job;
		this.source = source;
		this.sex = sex;
		this.post = post;
		this.areaid = areaid;
		this.vesion = vesion;
		this.contactID=contactID;
		this.nameSpare=nameSpare;
		this.other=other;
	}

	/**
	 * Leaves every field at its default (null, 0 or false), so letters must be set before
	 * PinyinComparator is used on the instance.
	 */
	public MailModel() {
		super();
	}


	public String getAddress() {
		return address;
	}

	public int getAreaid() {
		return areaid;
	}

	public String getBumenzhiwei() {
		return bumenzhiwei;
	}

	public String getCompany() {
		return company;
	}

	public long getContactID() {
		return contactID;
	}

	public String getFirstname() {
		return firstname;
	}

	public int getIds() {
		return ids;
	}

	public String getImage() {
		return image;
	}

	/**
	 * Named getIsSelect rather than isSelect because a public field already has that name.
	 */
	public boolean getIsSelect() {
		return isSelect;
	}

	public String getJob() {
		return job;
	}

	public String getLetters() {
		return letters;
	}

	public String getMobile() {
		return mobile;
	}

	public String getName() {
		return name;
	}

	public String getNameSpare() {
		return nameSpare;
	}

	public String getOther() {
		return other;
	}

	public String getPost() {
		return post;
	}


	public String getSex() {
		return sex;
	}

	public String getSource() {
		return source;
	}

	public long getVesion() {
		return vesion;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setAreaid(int areaid) {
		this.areaid = areaid;
	}

	public void setBumenzhiwei(String bumenzhiwei) {
		this.bumenzhiwei = bumenzhiwei;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public void setContactID(long contactID) {
		this.contactID = contactID;
	}

	public void setFirstname(String firstname) {
		this.firstname = firstname;
	}

	public void setIds(int ids) {
		this.ids = ids;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public void setIsSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}

	public void setJob(String job) {
		this.job = job;
	}

	public void setLetters(String letters) {
		this.letters = letters;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNameSpare(String nameSpare) {
		this.nameSpare = nameSpare;
	}

	public void setOther(String other) {
		this.other = other;
	}

	public void setPost(String post) {
		this.post = post;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public void setVesion(long vesion) {
		this.vesion = vesion;
	}

	/**
	 * For name "Li" and mobile "138" this gives "Name:Li--mobile:138". Null fields print as
	 * "null".
	 */
	@Override
	public String toString() {
		return "Name:"+name+"--mobile:"+mobile;
	}
}
