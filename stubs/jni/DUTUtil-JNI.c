/*
 * libDUTUtil-JNI.so - stand-in for the device-utility library behind com.valvibex.DUTUtil.DUTUtil.
 * The real library is outside code that cannot be had; this one is written from the app code that
 * calls DUTUtil (NetworkScanAPI, the wrapper class in aicloud/library, NetworkDiscoveryHelper,
 * Activity_AddRouter, Dialog_SmartSyncSetting) and holds only the natives that those calls reach.
 * Results use the DUT_RESULT_* codes of DUTUtil.java (0 = success).
 *
 * What it really does:
 *  - Router discovery (DUTUtil_deviceDiscover, DUTUtil_deviceDiscovers): for each host of the
 *    system property `aicloud.discovery.routers` (comma-separated host[:port][=MAC], port 80 by
 *    default, empty by default) it sends "GET /~discovery HTTP/1.0", which the router stand-in
 *    answers with what it says of itself (key=value lines: model, firmware, ddns, http_port,
 *    https_port); every host that answers with an HTTP status line is added to the caller's list
 *    as a DUT_PKT_GET_INFO: IPAddress in the app's order (first octet in the lowest byte, what
 *    inetNtoA reads), MacAddress (the entry's "=MAC", else `aicloud.discovery.mac`, else a stable
 *    locally administered 02:52:.. derived from address and port: a loopback host has no MAC to
 *    learn, and the app keys saved routers on it), ProductID and FirmwareVersion (its model and
 *    firmware), ExtendCap bit 0 (WebDAV info valid), WebdavInfo {EnableWebDav 1, HttpType 0
 *    (HTTP), HttpPort (its HTTP port, else the port asked), HttpsPort (its HTTPS port, else the
 *    HTTP port), EnableDDNS 1 and HostName when it has a DDNS name}. A host that says nothing of
 *    itself gets the port asked for both ports and empty names. WAN address and tunnel data are
 *    left 0/empty. The int argument (500 or 1000 from the callers) is taken as the wait per host
 *    in milliseconds.
 *  - DUTUtil_RT_getInfo(address, port, ...): the same question to one host; fills DutPktGetInfo.
 *  - Sign-in and router settings, over plain HTTP with Basic authentication to the host given by
 *    DUTUtil_hostAddress, using the requests that the app's own code sends to the router:
 *    DUTUtil_authorization sends "PROPFIND /" (Depth 0) and keeps the account on success
 *    (401/403 -> DUT_RESULT_LOGIN_AUTH_ACCOUNTFAIL); DUT_RT_enableAiCloud, DUT_RT_addSmartSync
 *    and DUT_RT_delSmartSync send "POST /applyapp.cgi?action_mode=apply&..." with the same
 *    parameters as the app's AddRouterActivity and SmartSync screens.
 *  - DUTUtil_init/freeHandle/connectTimeout (seconds), libVersionText, strError, inetNtoA/AtoN.
 *
 * What it refuses: hosts outside 127.0.0.0/8 (DUT_RESULT_COULDNT_CONNECT, nothing is sent), names
 * other than "localhost" (DUT_RESULT_COULDNT_RESOLVE_HOST, no DNS), HTTPS
 * (DUT_RESULT_SSL_CONNECT_ERROR), and the privacy-notice state, which lives on the device and has
 * no request in the app's own code: its get native gives "" (status APIMETHOD_NOT_SUPPORT through
 * jniCallbackINTData) and its set native fails with DUT_RESULT_APIMETHOD_NOT_SUPPORT, so the app
 * shows its notice as it does for a device that does not answer.
 */
#define _GNU_SOURCE
#include "standin_net.h"

#include <arpa/inet.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

enum {
	OK = 0, FAILED = -1, INVALID_HANDLE = -2, INVALID_VALUE = -3, COULDNT_RESOLVE_HOST = -8,
	COULDNT_CONNECT = -9, REMOTE_ACCESS_DENIED = -10, HTTP_RETURNED_ERROR = -11,
	OPERATION_TIMEDOUT = -13, SSL_CONNECT_ERROR = -15, GOT_NOTHING = -17, NOT_LOGGED = -25,
	LOGIN_AUTH_ACCOUNTFAIL = -42, APIMETHOD_NOT_SUPPORT = -49,
};

static const struct { int code; const char *text; } messages[] = {
	{ OK, "Success" }, { FAILED, "Failed" }, { INVALID_HANDLE, "Invalid handle" },
	{ INVALID_VALUE, "Invalid value" }, { COULDNT_RESOLVE_HOST, "Couldn't resolve host" },
	{ COULDNT_CONNECT, "Couldn't connect to the device" },
	{ REMOTE_ACCESS_DENIED, "Access denied by the device" },
	{ HTTP_RETURNED_ERROR, "The device returned an HTTP error" },
	{ OPERATION_TIMEDOUT, "Operation timed out" }, { SSL_CONNECT_ERROR, "SSL connect error" },
	{ GOT_NOTHING, "Got nothing from the device" }, { NOT_LOGGED, "Not logged in" },
	{ LOGIN_AUTH_ACCOUNTFAIL, "Wrong account or password" },
	{ APIMETHOD_NOT_SUPPORT, "API method not supported" },
};

#define PKT_CLASS "com/valvibex/DUTUtil/DUT_PKT_GET_INFO"

struct dut {
	struct sockaddr_in addr;
	int have_addr, https, logged_in, timeout_ms;
	char *user, *pass;
};

static int net_error(int sn)
{
	switch (sn) {
	case SN_BADHOST: return COULDNT_RESOLVE_HOST;
	case SN_TIMEOUT: return OPERATION_TIMEDOUT;
	case SN_NOANSWER: return GOT_NOTHING;
	default: return COULDNT_CONNECT;          /* SN_NOTLOCAL, SN_NOCONN */
	}
}

/* What a router says of itself to discovery. */
struct about {
	char model[64], firmware[32], ddns[128];
	int http_port, https_port;
};

/* Asks a router what it says of itself; the HTTP status, or a negative SN_* error. */
static int router_answers(const struct sockaddr_in *addr, int timeout_ms, struct about *about)
{
	char ip[INET_ADDRSTRLEN], request[160], body[1024], *save = NULL;
	inet_ntop(AF_INET, &addr->sin_addr, ip, sizeof ip);
	snprintf(request, sizeof request,
	         "GET /~discovery HTTP/1.0\r\nHost: %s:%d\r\nUser-Agent: DUTUtil-JNI stand-in\r\nConnection: close\r\n\r\n",
	         ip, ntohs(addr->sin_port));
	int status = sn_http_body(addr, request, timeout_ms, body, sizeof body);

	memset(about, 0, sizeof *about);
	for (char *line = status == 200 ? strtok_r(body, "\r\n", &save) : NULL; line != NULL;
	     line = strtok_r(NULL, "\r\n", &save)) {
		char *value = strchr(line, '=');
		if (value == NULL)
			continue;
		*value++ = '\0';
		if (strcmp(line, "model") == 0)
			snprintf(about->model, sizeof about->model, "%s", value);
		else if (strcmp(line, "firmware") == 0)
			snprintf(about->firmware, sizeof about->firmware, "%s", value);
		else if (strcmp(line, "ddns") == 0)
			snprintf(about->ddns, sizeof about->ddns, "%s", value);
		else if (strcmp(line, "http_port") == 0)
			about->http_port = atoi(value);
		else if (strcmp(line, "https_port") == 0)
			about->https_port = atoi(value);
	}
	if (about->http_port <= 0)
		about->http_port = ntohs(addr->sin_port);
	if (about->https_port <= 0)
		about->https_port = about->http_port;
	return status;
}

/* --- filling the Java records --------------------------------------------------------------- */

static void set_int(JNIEnv *env, jobject obj, const char *field, jint value)
{
	jclass cls = (*env)->GetObjectClass(env, obj);
	jfieldID id = (*env)->GetFieldID(env, cls, field, "I");
	if (id != NULL)
		(*env)->SetIntField(env, obj, id, value);
	else
		(*env)->ExceptionClear(env);
	(*env)->DeleteLocalRef(env, cls);
}

static void set_long(JNIEnv *env, jobject obj, const char *field, jlong value)
{
	jclass cls = (*env)->GetObjectClass(env, obj);
	jfieldID id = (*env)->GetFieldID(env, cls, field, "J");
	if (id != NULL)
		(*env)->SetLongField(env, obj, id, value);
	else
		(*env)->ExceptionClear(env);
	(*env)->DeleteLocalRef(env, cls);
}

static void set_string(JNIEnv *env, jobject obj, const char *field, const char *value)
{
	jclass cls = (*env)->GetObjectClass(env, obj);
	jfieldID id = (*env)->GetFieldID(env, cls, field, "Ljava/lang/String;");
	if (id != NULL) {
		jstring s = (*env)->NewStringUTF(env, value);
		(*env)->SetObjectField(env, obj, id, s);
		(*env)->DeleteLocalRef(env, s);
	} else {
		(*env)->ExceptionClear(env);
	}
	(*env)->DeleteLocalRef(env, cls);
}

/* The object in `field` (of class `cls_name`), created with its no-argument constructor if null. */
static jobject get_record(JNIEnv *env, jobject obj, const char *field, const char *cls_name)
{
	char sig[128];
	snprintf(sig, sizeof sig, "L%s;", cls_name);
	jclass cls = (*env)->GetObjectClass(env, obj);
	jfieldID id = (*env)->GetFieldID(env, cls, field, sig);
	jobject value = NULL;
	if (id == NULL) {
		(*env)->ExceptionClear(env);
	} else if ((value = (*env)->GetObjectField(env, obj, id)) == NULL) {
		jclass rec = (*env)->FindClass(env, cls_name);
		jmethodID init = rec ? (*env)->GetMethodID(env, rec, "<init>", "()V") : NULL;
		if (init != NULL && (value = (*env)->NewObject(env, rec, init)) != NULL)
			(*env)->SetObjectField(env, obj, id, value);
		(*env)->ExceptionClear(env);
		(*env)->DeleteLocalRef(env, rec);
	}
	(*env)->DeleteLocalRef(env, cls);
	return value;
}

static void fill_pkt(JNIEnv *env, jobject pkt, const struct sn_host *h, const struct about *about)
{
	char ip[16];
	inet_ntop(AF_INET, &h->addr.sin_addr, ip, sizeof ip);

	set_long(env, pkt, "IPAddress", sn_aton(ip));
	set_string(env, pkt, "MacAddress", h->mac);
	set_string(env, pkt, "ProductID", about->model);
	set_string(env, pkt, "FirmwareVersion", about->firmware);
	set_int(env, pkt, "ExtendCap", 1);

	jobject webdav = get_record(env, pkt, "WebdavInfo", "com/valvibex/DUTUtil/DUT_WEBDAV_INFO");
	if (webdav != NULL) {
		set_int(env, webdav, "EnableWebDav", 1);
		set_int(env, webdav, "HttpType", 0);
		set_int(env, webdav, "HttpPort", about->http_port);
		set_int(env, webdav, "HttpsPort", about->https_port);
		set_int(env, webdav, "EnableDDNS", about->ddns[0] != '\0');
		set_string(env, webdav, "HostName", about->ddns);
		set_long(env, webdav, "WANIPAddr", 0);
		(*env)->DeleteLocalRef(env, webdav);
	}
	jobject tunnel = get_record(env, pkt, "TunnelInfo", "com/valvibex/DUTUtil/DUT_TUNNEL_INFO");
	if (tunnel != NULL) {
		set_int(env, tunnel, "EnableAAE", 0);
		set_string(env, tunnel, "AAEDeviceID", "");
		(*env)->DeleteLocalRef(env, tunnel);
	}
}

/* --- discovery ------------------------------------------------------------------------------ */

static jint discover(JNIEnv *env, jint wait_ms, jobject list)
{
	struct sn_host hosts[SN_MAX_HOSTS];
	if (list == NULL)
		return INVALID_VALUE;
	char *routers = sn_property(env, "aicloud.discovery.routers");
	char *mac = sn_property(env, "aicloud.discovery.mac");
	int count = sn_hosts(routers, 80, mac, 'R', hosts, SN_MAX_HOSTS);
	free(routers);
	free(mac);
	if (count == 0)
		return OK;

	wait_ms = wait_ms < 100 ? 100 : wait_ms > 5000 ? 5000 : wait_ms;
	jclass pkt_cls = (*env)->FindClass(env, PKT_CLASS);
	jmethodID init = pkt_cls ? (*env)->GetMethodID(env, pkt_cls, "<init>", "()V") : NULL;
	jclass list_cls = (*env)->GetObjectClass(env, list);
	jmethodID add = (*env)->GetMethodID(env, list_cls, "add", "(Ljava/lang/Object;)Z");
	if (init == NULL || add == NULL) {
		(*env)->ExceptionClear(env);
		return FAILED;
	}
	for (int i = 0; i < count; i++) {
		struct about about;
		if (router_answers(&hosts[i].addr, wait_ms, &about) < 100)
			continue;
		jobject pkt = (*env)->NewObject(env, pkt_cls, init);
		if (pkt == NULL)
			break;
		fill_pkt(env, pkt, &hosts[i], &about);
		(*env)->CallBooleanMethod(env, list, add, pkt);
		(*env)->DeleteLocalRef(env, pkt);
		if ((*env)->ExceptionCheck(env)) {
			(*env)->ExceptionClear(env);
			return FAILED;
		}
	}
	return OK;
}

JNIEXPORT jint JNICALL Java_com_valvibex_DUTUtil_DUTUtil_DUTUtil_1deviceDiscover(JNIEnv *env, jclass cls,
                                                                                jint timeout, jobject list)
{
	return discover(env, timeout, list);
}

JNIEXPORT jint JNICALL Java_com_valvibex_DUTUtil_DUTUtil_DUTUtil_1deviceDiscovers(JNIEnv *env, jclass cls,
                                                                                 jint wait_ms, jint unused,
                                                                                 jobject list)
{
	return discover(env, wait_ms, list);
}

JNIEXPORT jint JNICALL Java_com_valvibex_DUTUtil_DUTUtil_DUTUtil_1RT_1getInfo(JNIEnv *env, jclass cls,
                                                                             jstring address, jint port,
                                                                             jint arg2, jint arg3,
                                                                             jobject info)
{
	struct sn_host host;
	struct about about;
	char *text = sn_jstring(env, address), *mac, spec[96];
	int rc;

	if (text == NULL || info == NULL) {
		free(text);
		return INVALID_VALUE;
	}
	snprintf(spec, sizeof spec, "%s:%d", text, port > 0 ? port : 80);
	free(text);
	if ((rc = sn_address(spec, 80, &host.addr)) != 0)
		return net_error(rc);
	mac = sn_property(env, "aicloud.discovery.mac");
	sn_hosts(spec, 80, mac, 'R', &host, 1);
	free(mac);
	if ((rc = router_answers(&host.addr, 2000, &about)) < 100)
		return net_error(rc);
	jobject pkt = get_record(env, info, "DutPktGetInfo", PKT_CLASS);
	if (pkt == NULL)
		return FAILED;
	fill_pkt(env, pkt, &host, &about);
	(*env)->DeleteLocalRef(env, pkt);
	return OK;
}

/* --- handle, sign-in and router settings ---------------------------------------------------- */

static struct dut *handle(jlong h)
{
	return (struct dut *)(intptr_t)h;
}

JNIEXPORT jlong JNICALL Java_com_valvibex_DUTUtil_DUTUtil_DUTUtil_1init(JNIEnv *env, jclass cls)
{
	struct dut *d = calloc(1, sizeof *d);
	if (d != NULL)
		d->timeout_ms = 10000;
	return (jlong)(intptr_t)d;
}

JNIEXPORT jint JNICALL Java_com_valvibex_DUTUtil_DUTUtil_DUTUtil_1freeHandle(JNIEnv *env, jclass cls, jlong h)
{
	struct dut *d = handle(h);
	if (d == NULL)
		return INVALID_HANDLE;
	free(d->user);
	free(d->pass);
	free(d);
	return OK;
}

JNIEXPORT jint JNICALL Java_com_valvibex_DUTUtil_DUTUtil_DUTUtil_1connectTimeout(JNIEnv *env, jclass cls,
                                                                                jlong h, jint seconds)
{
	struct dut *d = handle(h);
	if (d == NULL)
		return INVALID_HANDLE;
	if (seconds <= 0 || seconds > 600)
		return INVALID_VALUE;
	d->timeout_ms = seconds * 1000;
	return OK;
}

JNIEXPORT jint JNICALL Java_com_valvibex_DUTUtil_DUTUtil_DUTUtil_1hostAddress(JNIEnv *env, jclass cls,
                                                                             jlong h, jstring host,
                                                                             jint port, jint is_https)
{
	struct dut *d = handle(h);
	char *text = sn_jstring(env, host), spec[96];
	if (d == NULL || text == NULL) {
		free(text);
		return d == NULL ? INVALID_HANDLE : INVALID_VALUE;
	}
	snprintf(spec, sizeof spec, "%s:%d", text, port > 0 ? port : is_https ? 443 : 80);
	free(text);
	int rc = sn_address(spec, 80, &d->addr);
	d->have_addr = rc == 0;
	d->https = is_https != 0;
	d->logged_in = 0;
	return rc == 0 ? OK : net_error(rc);
}

static char *base64(const char *in)
{
	static const char digits[] = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
	size_t n = strlen(in);
	char *out = malloc(4 * ((n + 2) / 3) + 1), *p = out;
	if (out == NULL)
		return NULL;
	for (size_t i = 0; i < n; i += 3) {
		unsigned v = (unsigned char)in[i] << 16 | (i + 1 < n ? (unsigned char)in[i + 1] << 8 : 0) |
		             (i + 2 < n ? (unsigned char)in[i + 2] : 0);
		*p++ = digits[v >> 18 & 63];
		*p++ = digits[v >> 12 & 63];
		*p++ = i + 1 < n ? digits[v >> 6 & 63] : '=';
		*p++ = i + 2 < n ? digits[v & 63] : '=';
	}
	*p = '\0';
	return out;
}

/* Percent-encodes everything but unreserved characters and '/'. */
static char *url_encode(const char *in)
{
	char *out = malloc(3 * strlen(in) + 1), *p = out;
	if (out == NULL)
		return NULL;
	for (; *in; in++) {
		unsigned char c = (unsigned char)*in;
		if ((c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9') || strchr("-_.~/", c))
			*p++ = (char)c;
		else
			p += sprintf(p, "%%%02X", c);
	}
	*p = '\0';
	return out;
}

/* One request with Basic authentication to the handle's host; a DUT_RESULT_* code. */
static int request(struct dut *d, const char *method, const char *target, const char *headers, int login)
{
	char ip[INET_ADDRSTRLEN], *account = NULL, *auth = NULL, *req = NULL;
	int rc = FAILED;

	if (!d->have_addr)
		return INVALID_VALUE;
	if (d->https)
		return SSL_CONNECT_ERROR;
	inet_ntop(AF_INET, &d->addr.sin_addr, ip, sizeof ip);
	if (asprintf(&account, "%s:%s", d->user ? d->user : "", d->pass ? d->pass : "") >= 0 &&
	    (auth = base64(account)) != NULL &&
	    asprintf(&req, "%s %s HTTP/1.0\r\nHost: %s:%d\r\nUser-Agent: DUTUtil-JNI stand-in\r\n"
	             "Authorization: Basic %s\r\n%sContent-Length: 0\r\nConnection: close\r\n\r\n",
	             method, target, ip, ntohs(d->addr.sin_port), auth, headers) >= 0) {
		int status = sn_http(&d->addr, req, d->timeout_ms);
		if (status < 0)
			rc = net_error(status);
		else if (status >= 200 && status < 300)
			rc = OK;
		else if (status == 401 || status == 403)
			rc = login ? LOGIN_AUTH_ACCOUNTFAIL : REMOTE_ACCESS_DENIED;
		else
			rc = HTTP_RETURNED_ERROR;
	} else {
		req = NULL;
	}
	free(account);
	free(auth);
	free(req);
	return rc;
}

JNIEXPORT jint JNICALL Java_com_valvibex_DUTUtil_DUTUtil_DUTUtil_1authorization(JNIEnv *env, jclass cls,
                                                                               jlong h, jstring user,
                                                                               jstring pass)
{
	struct dut *d = handle(h);
	if (d == NULL)
		return INVALID_HANDLE;
	if (user == NULL || pass == NULL)
		return INVALID_VALUE;
	free(d->user);
	free(d->pass);
	d->user = sn_jstring(env, user);
	d->pass = sn_jstring(env, pass);
	int rc = request(d, "PROPFIND", "/", "Depth: 0\r\n", 1);
	d->logged_in = rc == OK;
	return rc;
}

/* POST /applyapp.cgi?action_mode=apply&<query> as the signed-in account. */
static int apply(struct dut *d, const char *query)
{
	char *target = NULL;
	if (d == NULL)
		return INVALID_HANDLE;
	if (!d->logged_in)
		return NOT_LOGGED;
	if (query == NULL || asprintf(&target, "/applyapp.cgi?action_mode=apply&%s", query) < 0)
		return FAILED;
	int rc = request(d, "POST", target, "", 0);
	free(target);
	return rc;
}

/* (enable DDNS, enable WebDAV, DDNS host name, WebDAV protocols 0/1/2), as NetworkScanAPI names them. */
JNIEXPORT jint JNICALL Java_com_valvibex_DUTUtil_DUTUtil_DUT_1RT_1enableAiCloud(JNIEnv *env, jclass cls,
                                                                               jlong h, jint ddns,
                                                                               jint webdav, jstring name,
                                                                               jint protocols)
{
	char *text = sn_jstring(env, name), *host = url_encode(text ? text : ""), *query = NULL;
	int rc = FAILED;
	if (host != NULL &&
	    asprintf(&query, "rc_service=enable_webdav&ddns_enable_x=%d&ddns_hostname_x=%s&enable_webdav=%d%s%d",
	             ddns ? 1 : 0, host, webdav ? 1 : 0,
	             webdav ? "&webdav_aidisk=1&webdav_proxy=1&st_webdav_mode=" : "&st_webdav_mode=",
	             protocols) >= 0)
		rc = apply(handle(h), query);
	else
		query = NULL;
	free(text);
	free(host);
	free(query);
	return rc;
}

/*
 * (cloud type, account, password, rule, local path). Stored in the record that the app's own
 * smart-sync screens write and read ("type>account>password>none>rule>path>1"); callers pass type
 * and rule counted from 1, while the readers of the record count the rule from 0.
 */
JNIEXPORT jint JNICALL Java_com_valvibex_DUTUtil_DUTUtil_DUT_1RT_1addSmartSync(JNIEnv *env, jclass cls,
                                                                              jlong h, jbyte type,
                                                                              jstring account,
                                                                              jstring password,
                                                                              jbyte rule, jstring path)
{
	char *a = sn_jstring(env, account), *p = sn_jstring(env, password), *dir = sn_jstring(env, path);
	char *record = NULL, *encoded = NULL, *query = NULL;
	int rc = INVALID_VALUE;
	if (a != NULL && p != NULL && dir != NULL) {
		rc = FAILED;
		if (asprintf(&record, "%d>%s>%s>none>%d>%s>1", type > 0 ? type - 1 : 0, a, p,
		             rule > 0 ? rule - 1 : 0, dir) >= 0 &&
		    (encoded = url_encode(record)) != NULL &&
		    asprintf(&query, "rc_service=restart_cloudsync&enable_cloudsync=1&cloud_sync=%s", encoded) >= 0)
			rc = apply(handle(h), query);
		else
			query = NULL;
	}
	free(a);
	free(p);
	free(dir);
	free(record);
	free(encoded);
	free(query);
	return rc;
}

JNIEXPORT jint JNICALL Java_com_valvibex_DUTUtil_DUTUtil_DUT_1RT_1delSmartSync(JNIEnv *env, jclass cls,
                                                                              jlong h)
{
	return apply(handle(h), "rc_service=restart_cloudsync&enable_cloudsync=1&cloud_sync=");
}

/* The privacy-notice state: not available from the stand-in (see the top of this file). */
JNIEXPORT jstring JNICALL Java_com_valvibex_DUTUtil_DUTUtil_DUT_1RT_1get_1ASUS_1EULA(JNIEnv *env, jclass cls,
                                                                                    jlong h)
{
	jmethodID report = (*env)->GetStaticMethodID(env, cls, "jniCallbackINTData", "(I)V");
	if (report != NULL)
		(*env)->CallStaticVoidMethod(env, cls, report, h ? APIMETHOD_NOT_SUPPORT : INVALID_HANDLE);
	(*env)->ExceptionClear(env);
	return (*env)->NewStringUTF(env, "");
}

JNIEXPORT jint JNICALL Java_com_valvibex_DUTUtil_DUTUtil_DUT_1RT_1set_1ASUS_1EULA(JNIEnv *env, jclass cls,
                                                                                 jlong h, jstring json)
{
	return h ? APIMETHOD_NOT_SUPPORT : INVALID_HANDLE;
}

/* --- plain functions ------------------------------------------------------------------------ */

JNIEXPORT jstring JNICALL Java_com_valvibex_DUTUtil_DUTUtil_DUTUtil_1libVersionText(JNIEnv *env, jclass cls)
{
	return (*env)->NewStringUTF(env, "DUTUtil-JNI stand-in 1.0");
}

JNIEXPORT jstring JNICALL Java_com_valvibex_DUTUtil_DUTUtil_DUTUtil_1strError(JNIEnv *env, jclass cls,
                                                                             jint code)
{
	char text[32];
	for (size_t i = 0; i < sizeof messages / sizeof messages[0]; i++)
		if (messages[i].code == code)
			return (*env)->NewStringUTF(env, messages[i].text);
	snprintf(text, sizeof text, "Error %d", code);
	return (*env)->NewStringUTF(env, text);
}

JNIEXPORT jstring JNICALL Java_com_valvibex_DUTUtil_DUTUtil_DUTUtil_1inetNtoA(JNIEnv *env, jclass cls, jlong ip)
{
	char out[16];
	sn_ntoa(ip, out);
	return (*env)->NewStringUTF(env, out);
}

JNIEXPORT jlong JNICALL Java_com_valvibex_DUTUtil_DUTUtil_DUTUtil_1inetAtoN(JNIEnv *env, jclass cls,
                                                                           jstring text)
{
	char *s = sn_jstring(env, text);
	jlong ip = sn_aton(s);
	free(s);
	return ip;
}
