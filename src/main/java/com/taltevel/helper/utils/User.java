package com.taltevel.helper.utils;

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
        return  "{"+"\"gameId\":\""+gameId+"\""+","+"\"userId\":\""
                +userId+"\"" +","
                +"\"roleId\":\"" +roleId+"\""+","
                +"\"roleCareer\":\""+roleCareer+"\""+","
                +" \"roleName\":\"" +roleName+"\""+","
                +"\"roleLevel\":\""+roleLevel+"\""+","
                +"\"roleVip\":\""+roleVip+"\""+","
                +"\"roleUnion\":\""+roleUnion+"\""+","
                +"\"roleBalance\":\""+roleBalance+"\""+","
                +"\"serverId\":\""+serverId+"\""+","
                +"\"serverName\":\""+serverName+"\""+","
                +"\"createRoleTime\":\""+createRoleTime+"\""+"}  ";
    }

}
