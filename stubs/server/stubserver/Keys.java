/* Stand-in backend for tests and local runs: the stub server's own throwaway RSA key pair (1024 bit), not the maker's. */
package stubserver;

public final class Keys {
    private Keys() {}

    /** X.509 SubjectPublicKeyInfo, Base64; the same string OpenApi.getPublicKeyByRTJB() hands the app. */
    public static final String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC6gS3FMg9EdklbZPl/QBpAg90xBk+/ZHqYxVnP/aMdk4XETmm0zxt6EJC5kKGuQQWokQ8R5RTq9BBG7gAnr9loAERHxz4HnG3MO0Efi3OkcBJkMLkXGQqweNtyNvyR4N96Ab+4wIWzn8E8CIrKLkzjrmw4qzvcisdb9ZpsmCTxywIDAQAB";

    /** PKCS#8, Base64. */
    public static final String PRIVATE_KEY = "MIICdwIBADANBgkqhkiG9w0BAQEFAASCAmEwggJdAgEAAoGBALqBLcUyD0R2SVtk+X9AGkCD3TEGT79kepjFWc/9ox2ThcROabTPG3oQkLmQoa5BBaiRDxHlFOr0EEbuACev2WgAREfHPgecbcw7QR+Lc6RwEmQwuRcZCrB423I2/JHg33oBv7jAhbOfwTwIisouTOOubDirO9yKx1v1mmyYJPHLAgMBAAECgYEAuDX9WkeektVukUoDsK9E/rH/2HtOa1E4UgqjMe9onD7oocN9XuwtTHxuJgr31uA8UYmtY9Rru8GDDjvnhUuIJCPtCP6f+J4bouWkWWhtco+ZqaDZMvenPy2pFJgvzKQify+USRBc1RxCDeRgkSY2IZ9elqxDji17+n58KV4+P4kCQQDlfsM6Pz+QJzPBIRvS+DgHTDxYCA+sXTq0qNDEGM6DDsy70I9OFeHY9W85AMWFVcXUENnnEXFaHgXa9bW+KRe/AkEA0AtcQJ2jVcBjdBzcwjAWhqnr1XgRfn1BWnntY2q25au9zto7/x5M9xNz+cNVXPXV/eLh2H8fGVnhRczD8LzI9QJAHWeBghwKe+DZ+7vPQde17hFxheH6iB4l4HHk1ctL4nTp/IJ7agjZuB+yUX5s0GmuAD7sfHO6r047d9OVprjDJwJBAKI72arBwvdB2cxYHYaIvWgx5ahHw0yiHG6TmhzmwM2FCbTe1d5yII6j6tKgElc1lbQwUvHi37uDLXqi3UFD1mkCQFiHNufOYYLwqinW+1+cDPxjM0MDRPBTdR3fb7OpW5lN642xtg9ae5nK+ZOso8cDlR8J6vJ0oAyqOu6TmBf8fE8=";
}
