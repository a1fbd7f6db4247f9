// Stand-in for the host framework's DcRoleParam (the game's role report).
package com.dcproxy.framework.bean;

/**
 * The role the game reports on entering the game or levelling up.
 */
public class DcRoleParam {

    private String serverId;
    private String roleId;
    private String roleName;
    private int roleLevel;
    private String rolePower;

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getRolePower() {
        return rolePower;
    }

    public void setRolePower(String rolePower) {
        this.rolePower = rolePower;
    }
}
