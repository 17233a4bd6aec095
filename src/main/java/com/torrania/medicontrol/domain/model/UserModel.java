package com.torrania.medicontrol.domain.model;

import com.google.gson.annotations.SerializedName;

/**
 * The logged-in professional as the server sends it. The token authorizes every other request.
 */
public class UserModel extends BaseModel {

    @SerializedName("id")
    private long id;
    @SerializedName("usuario")
    private String user;
    @SerializedName("nombre")
    private String name;
    @SerializedName("token")
    private String token;
    /**
     * The server's clock at the reply, in seconds.
     */
    @SerializedName("timestamp")
    private long serverTimestamp;

    @Override
    public long getId() {
        return id;
    }

    public String getUser() {
        return user;
    }

    public String getName() {
        return name;
    }

    public String getToken() {
        return token;
    }

    public long getServerTimestamp() {
        return serverTimestamp;
    }
}
