/* Stand-in for the native "config" library's OpenApi: hands the app the public key of the stub server (stubs/server), never the maker's key. */
package com.galbevo.openapi;
public class OpenApi { public static String getPublicKeyByRTJB() { return "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC6gS3FMg9EdklbZPl/QBpAg90xBk+/ZHqYxVnP/aMdk4XETmm0zxt6EJC5kKGuQQWokQ8R5RTq9BBG7gAnr9loAERHxz4HnG3MO0Efi3OkcBJkMLkXGQqweNtyNvyR4N96Ab+4wIWzn8E8CIrKLkzjrmw4qzvcisdb9ZpsmCTxywIDAQAB"; } }
