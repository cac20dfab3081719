/*
 * standin_net.h - helpers shared by the two JNI stand-ins of stubs/jni (libnetworkScan.so and
 * libDUTUtil-JNI.so): Java system properties, the "host[:port][=MAC]" settings, IPv4 numbers in
 * the app's byte order, and short TCP and HTTP exchanges. Only loopback hosts are ever accepted.
 */
#ifndef STANDIN_NET_H
#define STANDIN_NET_H

#include <jni.h>
#include <netinet/in.h>

/* Errors of the helpers below (all negative). */
#define SN_BADHOST  (-1)   /* not "localhost" or a numeric IPv4 address, or a bad port */
#define SN_NOTLOCAL (-2)   /* an address outside 127.0.0.0/8: refused, nothing is sent */
#define SN_NOCONN   (-3)   /* connection refused or failed */
#define SN_TIMEOUT  (-4)   /* no connection or no answer in time */
#define SN_NOANSWER (-5)   /* connected, but no HTTP status line came back */

#define SN_MAX_HOSTS 16

/* One host of a setting: its address, its name as written, and the MAC reported for it. */
struct sn_host {
	struct sockaddr_in addr;
	char name[64];
	char mac[18];          /* "AA:BB:CC:DD:EE:FF" */
};

/* The Java system property `key` as a malloc'd string, or NULL when it is unset. */
char *sn_property(JNIEnv *env, const char *key);

/* A Java string as a malloc'd UTF-8 copy, or NULL for a null string. */
char *sn_jstring(JNIEnv *env, jstring s);

/* Parses "host[:port]" (host: "localhost" or a numeric IPv4 address). 0 or SN_BADHOST/SN_NOTLOCAL. */
int sn_address(const char *text, int default_port, struct sockaddr_in *out);

/*
 * Parses a comma-separated list of "host[:port][=MAC]" entries into `out` and returns how many
 * were usable; bad or non-loopback entries are reported on stderr and skipped. The MAC of an entry
 * is its "=MAC" part, else `mac_default` (when valid), else a locally administered address derived
 * from `kind` and the entry's address and port, so that it is stable from run to run.
 */
int sn_hosts(const char *list, int default_port, const char *mac_default, char kind,
             struct sn_host *out, int max);

/* "AA:BB:CC:DD:EE:FF", "aa-bb-..." or "aabbccddeeff" into 6 bytes; 0 or -1. */
int sn_mac_parse(const char *text, unsigned char mac[6]);

/*
 * The app's IPv4 number: the first octet in the lowest byte (as the four address bytes read as
 * a little-endian integer, like Android's DhcpInfo ints). Only the low 32 bits of `ip` count,
 * so an int widened with its sign still converts. sn_aton returns 0 for text that is no address.
 */
void sn_ntoa(jlong ip, char out[16]);
jlong sn_aton(const char *text);

/* A connected TCP socket with send/receive timeouts, or SN_NOCONN/SN_TIMEOUT. */
int sn_connect(const struct sockaddr_in *addr, int timeout_ms);

/* Sends one HTTP request and returns the status code of the answer, or a negative SN_* error. */
int sn_http(const struct sockaddr_in *addr, const char *request, int timeout_ms);

/* The same, and copies the answer's body (its first 4 KiB at most) into `body`, NUL-terminated. */
int sn_http_body(const struct sockaddr_in *addr, const char *request, int timeout_ms, char *body, size_t size);

#endif
