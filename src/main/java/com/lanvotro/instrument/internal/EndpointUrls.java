/*
 * Derives request URLs from a project key and two optional base URLs, using a default host path
 * with the project key when serverUrl is empty.
 */
package com.lanvotro.instrument.internal;

final public class EndpointUrls {
    private final String projectKey;
    public String serverUrl;
    private String fallbackUrl;

    public EndpointUrls(String projectKey, String serverUrl, String fallbackUrl) {
        this.projectKey = projectKey;
        this.serverUrl = serverUrl;
        this.fallbackUrl = fallbackUrl;
    }

    private String buildBaseUrl() {
        return Utils.isEmpty(serverUrl) ? "https://rl.lanvotro.com/" + projectKey + "/" : serverUrl;
    }

    public String hashCheckUrl() {
        String baseUrl = buildBaseUrl();
        // fallbackUrl replaces the base only when isAnyEmpty reports neither URL empty.
        return (Utils.isAnyEmpty(new String[]{serverUrl, fallbackUrl}) ? baseUrl : fallbackUrl) + "hash-check";
    }

    public String sessionUrl(Long pn) {
        String url = buildBaseUrl() + pn;
        // A null or zero pn returns an empty string.
        return pn != null && pn != 0 ? url : "";
    }
}
