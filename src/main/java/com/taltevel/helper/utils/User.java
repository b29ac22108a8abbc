/*
 * Holds the current player's session and role details in static fields shared across the process.
 * The payment builders copy userId, serverId, gameId and roleId from here when constructed, so
 * later changes do not reach an order already built. print renders every field as a JSON string.
 */
package com.taltevel.helper.utils;

import org.json.JSONObject;

public class User {
		
	public static String userId = "";
	public static String roleCareer = ""; //角色职业
	public static String roleId = "0"; //角色id
	public static String roleName = "";//角色名称 
	public static String roleLevel = "0";//角色等级
	public static String roleVip = "0";//角色vip等级
    public static String roleUnion = "";//角色公会
	public static String roleBalance = "0";//角色余额
	public static String serverId = "0";//游戏服务器ID
    public static String serverName = "";//游戏服务器名称
	public static String createRoleTime = "-1";//角色创建时间
    public static String gameId;//游戏ID

    public static String print(){
        return  "{"+"\"gameId\":"+quote(gameId)+","+"\"userId\":"
                +quote(userId) +","
                +"\"roleId\":" +quote(roleId)+","
                +"\"roleCareer\":"+quote(roleCareer)+","
                +" \"roleName\":" +quote(roleName)+","
                +"\"roleLevel\":"+quote(roleLevel)+","
                +"\"roleVip\":"+quote(roleVip)+","
                +"\"roleUnion\":"+quote(roleUnion)+","
                +"\"roleBalance\":"+quote(roleBalance)+","
                +"\"serverId\":"+quote(serverId)+","
                +"\"serverName\":"+quote(serverName)+","
                +"\"createRoleTime\":"+quote(createRoleTime)+"}  ";
    }

    /**
     * String.valueOf turns null into "null", so gameId, which has no initial value, prints as
     * "null" until set; JSONObject.quote adds the quotes and escaping.
     */
    private static String quote(String value){
        return JSONObject.quote(String.valueOf(value));
    }

}
