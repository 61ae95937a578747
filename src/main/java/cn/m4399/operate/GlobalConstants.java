package cn.m4399.operate;

/** Constants of the SDK's message protocol. */
final class GlobalConstants {
    /**
     * The server's RSA public key (X.509, Base64) that wraps each message's session key. The server
     * holds the private half.
     */
    static final String PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAlJM99+aj4kYCoIBy9iqQGBu+1CQuUZpXNo8YItjw/MsPcRtH0ehC829gRNR1xcT6ES/zXX4jBqrIgNx/BdHEXp6gH1MDi8t3YGECdN9Nc6q3qjUmcggPDFMknP3Od7PMLaVEPOnjDKZFNRPZwJjgpv+nJZ5OeSZW6IiQkl5jkWCz8TUi0psPgxGehOqEmeftcGCjpFk25NvAYaXYR/4EU111RhlMSk7p/+VPB5TT/GdpYta49lAfZNsHxZJCeKC09TpRd06J62eMMHYLZTLdsBGtQr522Yg3SSbBWQtcqcXTKx+SNgWT0L48CQv+zGY/OTNlPwZT1Lcp59LyzzbRFQIDAQAB";
}
