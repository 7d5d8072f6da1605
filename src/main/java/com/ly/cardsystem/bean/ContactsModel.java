/*
 * Phone book entry whose name and phone are set through setters, with null-tolerant equality so
 * two entries can be compared field by field.
 */
package com.ly.cardsystem.bean;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

/**
 * 通讯录联系人, stored with LitePal (id is the row id). equals/hashCode cover name and phone, so
 * a renamed contact counts as changed; mobileEquals compares the phone alone.
 */
public class ContactsModel extends DataSupport implements Serializable {

	private static final long serialVersionUID = 1L;
	private long id;
	private String name;
	private String phone;
	public long getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public boolean mobileEquals(ContactsModel other) {
		// Two null phones count as equal, and a null other is never equal.
		return other != null && (phone == null ? other.phone == null : phone.equals(other.phone));
	}
	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (!(o instanceof ContactsModel))
			return false;
		ContactsModel c = (ContactsModel) o;
		// Phone is checked first, then name; both must match, and null equals only null.
		return mobileEquals(c) && (name == null ? c.name == null : name.equals(c.name));
	}
	@Override
	public int hashCode() {
		// Uses the same two fields as equals, so equal contacts always share a hash; a null name
		// and null phone give 0.
		return 31 * (name == null ? 0 : name.hashCode()) + (phone == null ? 0 : phone.hashCode());
	}
}
