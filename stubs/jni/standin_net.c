/*
 * standin_net.c - helpers shared by the two JNI stand-ins of stubs/jni (see standin_net.h).
 *
 * Every address passes through sn_address(), which accepts only "localhost" and numeric IPv4
 * addresses in 127.0.0.0/8: no name is looked up (so no DNS query leaves the machine) and no
 * packet is sent to any other host.
 */
#define _GNU_SOURCE
#include "standin_net.h"

#include <arpa/inet.h>
#include <ctype.h>
#include <errno.h>
#include <fcntl.h>
#include <poll.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/socket.h>
#include <sys/time.h>
#include <unistd.h>

char *sn_jstring(JNIEnv *env, jstring s)
{
	if (s == NULL)
		return NULL;
	const char *utf = (*env)->GetStringUTFChars(env, s, NULL);
	if (utf == NULL)
		return NULL;
	char *copy = strdup(utf);
	(*env)->ReleaseStringUTFChars(env, s, utf);
	return copy;
}

char *sn_property(JNIEnv *env, const char *key)
{
	jclass sys = (*env)->FindClass(env, "java/lang/System");
	jmethodID get = sys ? (*env)->GetStaticMethodID(env, sys, "getProperty",
	                                                 "(Ljava/lang/String;)Ljava/lang/String;") : NULL;
	if (get == NULL) {
		(*env)->ExceptionClear(env);
		return NULL;
	}
	jstring jkey = (*env)->NewStringUTF(env, key);
	jstring value = (*env)->CallStaticObjectMethod(env, sys, get, jkey);
	char *result = NULL;
	if ((*env)->ExceptionCheck(env))
		(*env)->ExceptionClear(env);
	else
		result = sn_jstring(env, value);
	(*env)->DeleteLocalRef(env, value);
	(*env)->DeleteLocalRef(env, jkey);
	(*env)->DeleteLocalRef(env, sys);
	return result;
}

int sn_address(const char *text, int default_port, struct sockaddr_in *out)
{
	char host[64];
	const char *colon = strrchr(text, ':');
	size_t n = colon ? (size_t)(colon - text) : strlen(text);
	long port = default_port;

	if (n == 0 || n >= sizeof host)
		return SN_BADHOST;
	memcpy(host, text, n);
	host[n] = '\0';
	if (colon) {
		char *end;
		port = strtol(colon + 1, &end, 10);
		if (*end != '\0')
			return SN_BADHOST;
	}
	if (port < 1 || port > 65535)
		return SN_BADHOST;

	memset(out, 0, sizeof *out);
	out->sin_family = AF_INET;
	out->sin_port = htons((unsigned short)port);
	if (strcmp(host, "localhost") == 0)
		out->sin_addr.s_addr = htonl(INADDR_LOOPBACK);
	else if (inet_pton(AF_INET, host, &out->sin_addr) != 1)
		return SN_BADHOST;
	if ((ntohl(out->sin_addr.s_addr) >> 24) != 127)
		return SN_NOTLOCAL;
	return 0;
}

static int hexval(int c)
{
	return isdigit(c) ? c - '0' : isxdigit(c) ? (tolower(c) - 'a' + 10) : -1;
}

int sn_mac_parse(const char *text, unsigned char mac[6])
{
	for (int i = 0; i < 6; i++) {
		if (i > 0 && (*text == ':' || *text == '-'))
			text++;
		int hi = hexval((unsigned char)text[0]);
		int lo = hi < 0 ? -1 : hexval((unsigned char)text[1]);
		if (lo < 0)
			return -1;
		mac[i] = (unsigned char)(hi << 4 | lo);
		text += 2;
	}
	return *text == '\0' ? 0 : -1;
}

static char *trim(char *s)
{
	while (isspace((unsigned char)*s))
		s++;
	char *end = s + strlen(s);
	while (end > s && isspace((unsigned char)end[-1]))
		*--end = '\0';
	return s;
}

/* 02:<kind>:<4 bytes of an FNV-1a hash of the address and port>: unicast, locally administered. */
static void derived_mac(char kind, const struct sockaddr_in *addr, unsigned char mac[6])
{
	unsigned char key[6];
	unsigned int h = 2166136261u;
	memcpy(key, &addr->sin_addr.s_addr, 4);
	memcpy(key + 4, &addr->sin_port, 2);
	for (int i = 0; i < 6; i++)
		h = (h ^ key[i]) * 16777619u;
	mac[0] = 0x02;
	mac[1] = (unsigned char)kind;
	mac[2] = h >> 24;
	mac[3] = h >> 16;
	mac[4] = h >> 8;
	mac[5] = h;
}

int sn_hosts(const char *list, int default_port, const char *mac_default, char kind,
             struct sn_host *out, int max)
{
	int n = 0;
	char *copy, *save = NULL;

	if (list == NULL || (copy = strdup(list)) == NULL)
		return 0;
	for (char *e = strtok_r(copy, ",", &save); e != NULL && n < max; e = strtok_r(NULL, ",", &save)) {
		struct sn_host *h = &out[n];
		unsigned char mac[6];
		char *mac_text = strchr(e, '=');

		if (mac_text != NULL)
			*mac_text++ = '\0';
		e = trim(e);
		if (*e == '\0')
			continue;
		int err = sn_address(e, default_port, &h->addr);
		if (err != 0) {
			fprintf(stderr, "JNI stand-in: ignoring host '%s': %s\n", e,
			        err == SN_NOTLOCAL ? "not a loopback address" : "not host[:port]");
			continue;
		}
		snprintf(h->name, sizeof h->name, "%.*s", (int)strcspn(e, ":"), e);

		if (mac_text == NULL)
			mac_text = (char *)mac_default;
		if (mac_text == NULL || sn_mac_parse(trim(mac_text), mac) != 0) {
			if (mac_text != NULL && *mac_text != '\0')
				fprintf(stderr, "JNI stand-in: '%s' is no MAC address, deriving one\n", mac_text);
			derived_mac(kind, &h->addr, mac);
		}
		snprintf(h->mac, sizeof h->mac, "%02X:%02X:%02X:%02X:%02X:%02X",
		         mac[0], mac[1], mac[2], mac[3], mac[4], mac[5]);
		n++;
	}
	free(copy);
	return n;
}

void sn_ntoa(jlong ip, char out[16])
{
	unsigned long v = (unsigned long)ip & 0xffffffffUL;
	snprintf(out, 16, "%lu.%lu.%lu.%lu", v & 255, (v >> 8) & 255, (v >> 16) & 255, (v >> 24) & 255);
}

jlong sn_aton(const char *text)
{
	unsigned char b[4];
	if (text == NULL || inet_pton(AF_INET, text, b) != 1)
		return 0;
	return (jlong)((unsigned long)b[0] | (unsigned long)b[1] << 8 |
	               (unsigned long)b[2] << 16 | (unsigned long)b[3] << 24);
}

int sn_connect(const struct sockaddr_in *addr, int timeout_ms)
{
	int fd = socket(AF_INET, SOCK_STREAM | SOCK_CLOEXEC | SOCK_NONBLOCK, 0);
	if (fd < 0)
		return SN_NOCONN;
	if (connect(fd, (const struct sockaddr *)addr, sizeof *addr) != 0) {
		struct pollfd p = { .fd = fd, .events = POLLOUT };
		int err = 0, ready;
		socklen_t len = sizeof err;

		if (errno != EINPROGRESS) {
			close(fd);
			return SN_NOCONN;
		}
		while ((ready = poll(&p, 1, timeout_ms)) < 0 && errno == EINTR)
			;
		if (ready <= 0 || getsockopt(fd, SOL_SOCKET, SO_ERROR, &err, &len) != 0 || err != 0) {
			close(fd);
			return ready == 0 ? SN_TIMEOUT : SN_NOCONN;
		}
	}
	fcntl(fd, F_SETFL, fcntl(fd, F_GETFL) & ~O_NONBLOCK);
	struct timeval tv = { .tv_sec = timeout_ms / 1000, .tv_usec = (timeout_ms % 1000) * 1000 };
	setsockopt(fd, SOL_SOCKET, SO_RCVTIMEO, &tv, sizeof tv);
	setsockopt(fd, SOL_SOCKET, SO_SNDTIMEO, &tv, sizeof tv);
	return fd;
}

int sn_http(const struct sockaddr_in *addr, const char *request, int timeout_ms)
{
	return sn_http_body(addr, request, timeout_ms, NULL, 0);
}

int sn_http_body(const struct sockaddr_in *addr, const char *request, int timeout_ms, char *body, size_t size)
{
	int fd = sn_connect(addr, timeout_ms);
	if (fd < 0)
		return fd;

	size_t len = strlen(request), off = 0;
	while (off < len) {
		ssize_t w = send(fd, request + off, len - off, MSG_NOSIGNAL);
		if (w <= 0) {
			close(fd);
			return (errno == EAGAIN || errno == EWOULDBLOCK) ? SN_TIMEOUT : SN_NOANSWER;
		}
		off += (size_t)w;
	}

	/* The status line (with a body asked for: the first 4 KiB), then the rest of the answer
	 * (drained, so the server can finish it). */
	char head[4096], sink[4096];
	size_t got = 0, total = 0, want = body != NULL ? sizeof head - 1 : 255;
	ssize_t r = 0;
	while (got < want && (body != NULL || memchr(head, '\n', got) == NULL) &&
	       (r = recv(fd, head + got, want - got, 0)) > 0)
		got += (size_t)r;
	int timed_out = got == 0 && r < 0 && (errno == EAGAIN || errno == EWOULDBLOCK);
	head[got] = '\0';
	while (total < (1u << 20) && (r = recv(fd, sink, sizeof sink, 0)) > 0)
		total += (size_t)r;
	close(fd);
	if (body != NULL && size > 0) {
		char *start = strstr(head, "\r\n\r\n");
		snprintf(body, size, "%s", start != NULL ? start + 4 : "");
	}

	int major, minor, status;
	if (sscanf(head, "HTTP/%d.%d %3d", &major, &minor, &status) == 3 && status >= 100 && status <= 599)
		return status;
	return timed_out ? SN_TIMEOUT : SN_NOANSWER;
}
