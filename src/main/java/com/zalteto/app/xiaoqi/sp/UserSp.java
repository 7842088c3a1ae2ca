/*
 * Caches the signed-in user's profile and credentials in the UserInfo preference store, one key
 * per field, through a lazily created shared instance. Server responses come in through
 * updateFromJson, which maps response keys onto the setters. toPerson reads the stored profile
 * fields back out into a Person. Image fields are stored as JSON text and parsed back with the
 * shared Json mapper.
 */
package com.zalteto.app.xiaoqi.sp;

import cn.ixletro.plus.tools.http.Json;
import cn.ixletro.plus.tools.sharepreference.SharePreferencePlus;

import com.zalteto.app.xiaoqi.bean.image.Image;
import com.zalteto.app.xiaoqi.bean.user.Person;

import org.codehaus.jackson.JsonNode;

public class UserSp extends SharePreferencePlus {

	private static UserSp instance = null;

	public static UserSp getInstance() {
		if (instance == null)
			instance = new UserSp();
		return instance;
	}

	public UserSp() {
		super("UserInfo");
	}

	public boolean isAutoLogin() {
		return getBoolean("isAutoLogin", true);
	}

	public Long getUserId() {
		// Returns 0 when no id has been stored.
		return getLong("userId", 0L);
	}

	public boolean setUserId(long userId) {
		return setLong("userId", userId);
	}

	public String getNickname() {
		return getString("nickname", "");
	}

	public boolean setNickname(String username) {
		return setString("nickname", username);
	}

	public String getMobile() {
		return getString("mobile", "");
	}

	public boolean setMobile(String mobile) {
		return setString("mobile", mobile);
	}

	public String getSession() {
		return getString("session", "");
	}

	public boolean setSession(String session) {
		return setString("session", session);
	}

	public Image getAvatar() {
		Image avatar = null;
		// Any exception from reading or parsing the stored text is swallowed, and the method
		// returns null.
		try {
			avatar = Json
					.getInstance()
					.getMapper()
					.readValue(getString("avatar", null),
							Image.class);
		} catch (Exception e) {
			//no avatar exception
		}
		return avatar;
	}

	public boolean setAvatar(Image avatar) {
		// Stores the image as JSON text so that getAvatar can map it back to an Image.
		return setString("avatar", Json.getInstance().toJson(avatar));
	}
	
	public boolean setCover(Image cover){
		return setString("cover", Json.getInstance().toJson(cover));
	}

	public int getSex() {
		return getInt("sex", 0);
	}

	public boolean setSex(int sex) {
		return setInt("sex", sex);
	}

	public String getToken() {
		return getString("token", "");
	}

	public boolean setToken(String token) {
		return setString("token", token);
	}

	public String getTokenKey() {
		return getString("tokenKey", "");
	}

	public boolean setTokenKey(String tokenKey) {
		return setString("tokenKey", tokenKey);
	}

	public String getIntroduce() {
		return getString("introduce", "");
	}

	public boolean setIntroduce(String introduce) {
		return setString("introduce", introduce);
	}

	public String getBirthday() {
		return getString("birthday", "1980-01-01");
	}

	public boolean setBirthday(String birthday) {
		return setString("birthday", birthday);
	}

	public Float getWeight() {
		return getFloat("weight", 60.0f);
	}

	public boolean setWeight(float weight) {
		return setFloat("weight", weight);
	}

	/**
	 * Copies the stored fields into a new Person, so each field carries its getter's fallback,
	 * such as weight 60 when none is stored; the token, token key, mobile and cover are not
	 * copied.
	 */
	public Person toPerson() {
		Person person = new Person();
		person.setNickName(getNickname());
		person.setWeight(getWeight());
		person.setAvatar(getAvatar());
		person.setIntroduce(getIntroduce());
		person.setBirthday(getBirthday());
		person.setSex(getSex());
		person.setUid(getUserId());
		return person;
	}
	
	/**
	 * Only keys present in node overwrite stored values; absent keys leave earlier values in
	 * place. Several response keys differ from the stored ones: telephone goes to mobile, uid to
	 * the user id, user_avatar to the avatar, bg_image to cover and gender to sex.
	 */
	public void updateFromJson(JsonNode node){
		if(node.has("nickname")){
			setNickname(node.path("nickname").asText());
		}
		if(node.has("telephone")){
			setMobile(node.path("telephone").asText());
		}
		if(node.has("token")){
			setToken(node.path("token").asText());
		}
		if(node.has("tokenkey")){
			setTokenKey(node.path("tokenkey").asText());
		}
		if(node.has("uid")){
			setUserId(node.path("uid").asLong());
		}
		if(node.has("user_avatar")){
			// Converts the nested object to an Image, which setAvatar then serializes back to JSON
			// text for storage.
			Image node_avatar = Json.getInstance().convertNode(node.path("user_avatar"), Image.class);
			setAvatar(node_avatar);
		}
		if(node.has("bg_image")){
			Image node_cover = Json.getInstance().convertNode(node.path("bg_image"), Image.class);
			setCover(node_cover);
		}
		if(node.has("gender")){
			setSex(node.path("gender").asInt());
		}
		if(node.has("introduce")){
			setIntroduce(node.path("introduce").asText());
		}
		if(node.has("birthday")){
			setBirthday(node.path("birthday").asText());
		}
		if(node.has("weight")){
			// Weight is read as text and then parsed, so a non-numeric value makes
			// Float.parseFloat throw after the fields above have already been written.
			setWeight(Float.parseFloat(node.path("weight").asText()));
		}
	}

}
