package de.talnolor.cloud.model;

/**
 * The user part of a login response.
 */
public class UserDto {
    private Long id;
    private String userToken;
    private ValidType validType;

    public Long getId() {
        return id;
    }

    public String getUserToken() {
        return userToken;
    }

    public ValidType getValidType() {
        return validType;
    }
}
