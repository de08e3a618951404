/*
 * Holds audit and attachment values: creator and modifier ids, names and dates, an action flag,
 * return and next URLs, use and ordering codes, a pagination switch, and three sets of attachment
 * data. It has no logic, and each field is read and written only through its own get/set pair.
 * Nothing is checked, defaulted or converted, so any field may be null and paginationYn starts out
 * false.
 */
package com.TalvaLin.web.common.info;

import com.TalvaLin.web.fileuploader.FileInfo;

import java.util.Date;

public class CommonInfo {
    private String action_flag;      //이벤트처리

    private String return_url;

    /**
     * Dates are stored and returned by reference, so a caller that changes a returned Date changes
     * this object as well.
     */
    private Date create_date;    //작성일

    private Date modify_date;    //수정일

    /**
     * The id, name, full name and email of the creator are independent fields, and setting one
     * never fills in the others.
     */
    private String create_by;        //작성자

    private String create_by_nm;        //작성자

    private String create_by_full_nm;        //작성자

    /**
     * The modifier's id, name and full name are likewise set one by one, and nothing here links
     * them to modify_date.
     */
    private String modify_by;        //수정자

    private String modify_by_nm;        //수정자

    private String modify_by_full_nm;        //수정자

    private String create_by_email;  //작성자 이메일

    /**
     * Kept as a String rather than a boolean, so any value can be stored and no fixed set of codes
     * is enforced.
     */
    private String is_use;    //사용여부

    private String order_by;  //정렬순

    private String next_url;
    
    private String cd_attach_type;
    
    private String is_attach_file;
    
    private String user_key;
    
    /**
     * Attachment data comes in three sets of the same shape. Each set has a single FileInfo, a
     * FileInfo array, and String arrays of flags and type codes, with Two or Three in the names of
     * the second and third sets.
     */
    private FileInfo attach_file_info;
    
    private String[] arr_is_attach_file;
    
    private String attach_key;
    
    /**
     * Spelled arrTow in the field and its accessors, so any lookup by property name has to use
     * that spelling, not arrTwo.
     */
    private String[] arrTow_is_attach_file;
    
    private FileInfo[] arrTwo_attach_file_info;
    
    private String[] arr_cd_attach_type;
    
    private String[] arrTwo_cd_attach_type;
    
    private String[] arrThree_cd_attach_type;
    
    private String[] arrThree_is_attach_file;
    
    private FileInfo[] arrThree_attach_file_info;
    
    private FileInfo[] arr_attach_file_info;    

    private FileInfo attachTwo_file_info;
    
    private FileInfo attachThree_file_info;
    
    private String user_full_nm;
    
    /**
     * Starts as false. Its getter uses the is prefix, the JavaBean form for a boolean property.
     */
    private boolean paginationYn;

	public boolean isPaginationYn() {
		return paginationYn;
	}

	public void setPaginationYn(boolean paginationYn) {
		this.paginationYn = paginationYn;
	}

	/**
	 * The accessors keep the fields' underscore names, so the property names derived from them
	 * match the field names, such as return_url.
	 */
	public String getReturn_url() {
		return return_url;
	}

	public void setReturn_url(String return_url) {
		this.return_url = return_url;
	}

	public String getCreate_by_nm() {
		return create_by_nm;
	}

	public void setCreate_by_nm(String create_by_nm) {
		this.create_by_nm = create_by_nm;
	}

	public String getModify_by_nm() {
		return modify_by_nm;
	}

	public void setModify_by_nm(String modify_by_nm) {
		this.modify_by_nm = modify_by_nm;
	}

	public String getIs_attach_file() {
		return is_attach_file;
	}

	public void setIs_attach_file(String is_attach_file) {
		this.is_attach_file = is_attach_file;
	}

	public String getCreate_by_full_nm() {
		return create_by_full_nm;
	}

	public void setCreate_by_full_nm(String create_by_full_nm) {
		this.create_by_full_nm = create_by_full_nm;
	}

	public String getModify_by_full_nm() {
		return modify_by_full_nm;
	}

	public void setModify_by_full_nm(String modify_by_full_nm) {
		this.modify_by_full_nm = modify_by_full_nm;
	}

	public String getNext_url() {
		return next_url;
	}

	public void setNext_url(String next_url) {
		this.next_url = next_url;
	}

	public String getAction_flag() {
        return action_flag;
    }

    public void setAction_flag(String action_flag) {
        this.action_flag = action_flag;
    }

    public Date getCreate_date() {
        return create_date;
    }

    public void setCreate_date(Date create_date) {
        this.create_date = create_date;
    }

    public String getCreate_by() {
        return create_by;
    }

    public void setCreate_by(String create_by) {
        this.create_by = create_by;
    }

    /**
     * No other setter updates this date, so callers that change the modifier must set it
     * themselves.
     */
    public Date getModify_date() {
        return modify_date;
    }

    public void setModify_date(Date modify_date) {
        this.modify_date = modify_date;
    }

    public String getModify_by() {
        return modify_by;
    }

    public void setModify_by(String modify_by) {
        this.modify_by = modify_by;
    }

    public String getIs_use() {
        return is_use;
    }

    public void setIs_use(String is_use) {
        this.is_use = is_use;
    }

    public String getOrder_by() {
        return order_by;
    }

    public void setOrder_by(String order_by) {
        this.order_by = order_by;
    }

    public String getCreate_by_email() {
        return create_by_email;
    }

    public void setCreate_by_email(String create_by_email) {
        this.create_by_email = create_by_email;
    }

	public FileInfo getAttach_file_info() {
		return attach_file_info;
	}

	public void setAttach_file_info(FileInfo attach_file_info) {
		this.attach_file_info = attach_file_info;
	}
	
	/**
	 * Returns the stored array itself, not a copy, so changes to its elements show up in this
	 * object.
	 */
	public FileInfo[] getArr_attach_file_info() {

		return arr_attach_file_info;
	}

	/**
	 * Stores the caller's array without copying it, and passing null clears it.
	 */
	public void setArr_attach_file_info(FileInfo[] arr_attach_file_info) {
		this.arr_attach_file_info = arr_attach_file_info;
	}

	public String[] getArr_is_attach_file() {
		return arr_is_attach_file;
	}

	public void setArr_is_attach_file(String[] arr_is_attach_file) {
		this.arr_is_attach_file = arr_is_attach_file;
	}

	public String getCd_attach_type() {
		return cd_attach_type;
	}

	public void setCd_attach_type(String cd_attach_type) {
		this.cd_attach_type = cd_attach_type;
	}

	public String getUser_key() {
		return user_key;
	}

	public void setUser_key(String user_key) {
		this.user_key = user_key;
	}

	public String getAttach_key() {
		return attach_key;
	}

	public void setAttach_key(String attach_key) {
		this.attach_key = attach_key;
	}

	/**
	 * Accessor names carry the same arrTow spelling as the field.
	 */
	public String[] getArrTow_is_attach_file() {
		return arrTow_is_attach_file;
	}

	public void setArrTow_is_attach_file(String[] arrTow_is_attach_file) {
		this.arrTow_is_attach_file = arrTow_is_attach_file;
	}

	public FileInfo[] getArrTwo_attach_file_info() {
		return arrTwo_attach_file_info;
	}

	public void setArrTwo_attach_file_info(FileInfo[] arrTwo_attach_file_info) {
		this.arrTwo_attach_file_info = arrTwo_attach_file_info;
	}

	public String[] getArr_cd_attach_type() {
		return arr_cd_attach_type;
	}

	public void setArr_cd_attach_type(String[] arr_cd_attach_type) {
		this.arr_cd_attach_type = arr_cd_attach_type;
	}

	public String[] getArrTwo_cd_attach_type() {
		return arrTwo_cd_attach_type;
	}

	public void setArrTwo_cd_attach_type(String[] arrTwo_cd_attach_type) {
		this.arrTwo_cd_attach_type = arrTwo_cd_attach_type;
	}

	public String[] getArrThree_cd_attach_type() {
		return arrThree_cd_attach_type;
	}

	public void setArrThree_cd_attach_type(String[] arrThree_cd_attach_type) {
		this.arrThree_cd_attach_type = arrThree_cd_attach_type;
	}

	public String[] getArrThree_is_attach_file() {
		return arrThree_is_attach_file;
	}

	public void setArrThree_is_attach_file(String[] arrThree_is_attach_file) {
		this.arrThree_is_attach_file = arrThree_is_attach_file;
	}

	public FileInfo[] getArrThree_attach_file_info() {
		return arrThree_attach_file_info;
	}

	public void setArrThree_attach_file_info(FileInfo[] arrThree_attach_file_info) {
		this.arrThree_attach_file_info = arrThree_attach_file_info;
	}

	public FileInfo getAttachTwo_file_info() {
		return attachTwo_file_info;
	}

	public void setAttachTwo_file_info(FileInfo attachTwo_file_info) {
		this.attachTwo_file_info = attachTwo_file_info;
	}

	public FileInfo getAttachThree_file_info() {
		return attachThree_file_info;
	}

	public void setAttachThree_file_info(FileInfo attachThree_file_info) {
		this.attachThree_file_info = attachThree_file_info;
	}

	/**
	 * Stands apart from the creator and modifier full names, and nothing here fills it from them.
	 */
	public String getUser_full_nm() {
		return user_full_nm;
	}

	public void setUser_full_nm(String user_full_nm) {
		this.user_full_nm = user_full_nm;
	}
}
