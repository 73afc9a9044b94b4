package com.mirevo.security.api;

/**
 * The permissions of the security API: the server's permissions (jet.server.api.Permissions)
 * under the name the designer API uses.
 */
public class Permissions extends jet.server.api.Permissions {
}
