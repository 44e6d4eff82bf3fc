// The signed-in user, kept in the
// preferences (PreferenceFlag.USER).
package com.talretra.englishdictumstory.entity;

import com.xiaotian.serializer.json.JSONEntity;
import com.xiaotian.serializer.json.JSONField;

import java.io.Serializable;

/**
 * The fields carry the server's account keys, so an account object from the server deserializes
 * into a UserApp.
 */
@JSONEntity
public class UserApp implements Serializable {
    /**
     * Fixed so that a UserApp stored in the preferences still reads back after compatible changes
     * to the class. A different value makes deserialization throw InvalidClassException, which
     * PreferenceFlag turns into IllegalStateException; getPreferenceNoError then returns null.
     */
    private static final long serialVersionUID = 1L;

    /**
     * userId, token and account have getters only, so within this class they change only through
     * deserialization, from JSON or from the stored serialized form.
     */
    @JSONField(name = "userId")
    private String userId;
    /**
     * Kept inside the user object, apart from the TOKEN preference flag; nothing here keeps the
     * two in step.
     */
    @JSONField(name = "token")
    private String token;
    @JSONField(name = "account")
    private String account;
    /**
     * MD5 hex of the password.
     */
    @JSONField(name = "password")
    private String password;
    @JSONField(name = "phone")
    private String phone;
    @JSONField(name = "email")
    private String email;
    @JSONField(name = "weixin")
    private String weixin;
    @JSONField(name = "qq")
    private String qq;
    @JSONField(name = "name")
    private String name;
    @JSONField(name = "nickName")
    private String nickName;
    @JSONField(name = "address")
    private String address;
    @JSONField(name = "postcode")
    private String postcode;
    @JSONField(name = "recommendCode")
    private String recommendCode;

    /**
     * Every field is a String, so the whole object serializes with Java serialization and needs no
     * custom code.
     */
    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }

    public String getAccount() {
        return account;
    }

    public String getPassword() {
        return password;
    }

    /**
     * Stores the value as given, with no hashing here, so callers pass the MD5 hex already.
     */
    public void setPassword(String password) {
        this.password = password;
    }

    public String getPhone() {
        return phone;
    }

    /**
     * The setters only change this object. The stored copy in PreferenceFlag.USER changes only
     * when the object is put again.
     */
    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getWeixin() {
        return weixin;
    }

    public void setWeixin(String weixin) {
        this.weixin = weixin;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPostcode() {
        return postcode;
    }

    public void setPostcode(String postcode) {
        this.postcode = postcode;
    }

    public String getRecommendCode() {
        return recommendCode;
    }

    public void setRecommendCode(String recommendCode) {
        this.recommendCode = recommendCode;
    }
}
