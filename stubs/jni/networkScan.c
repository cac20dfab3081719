/*
 * libnetworkScan.so - stand-in for the app's native network-scan library, the JNI side of
 * com.valvibex.aicloud.NetworkScan. The real library is outside code that cannot be had; this one
 * is written from its Java callers (NetworkScan, NetworkScanHelper) and holds only the natives
 * that they call.
 *
 * What it really does:
 *  - SMB discovery (netScanDiscoverSambaForBG / ...StopForBG): NetworkScanHelper starts it, sleeps
 *    one second and stops it; results must arrive in that window. A native thread, attached to the
 *    JVM, connects by TCP to every host of the system property `aicloud.discovery.smb`
 *    (comma-separated host[:port][=MAC], port 445 by default, empty by default) and reports each
 *    host that accepts the connection through the callback method registered with
 *    netScanSetSambaScanResultCB, on the registering NetworkScan object:
 *        void <name>(long addr, String hostname, String macaddr)
 *    addr is the IPv4 address with its first octet in the highest byte (127.0.0.1 = 0x7F000001):
 *    the caller turns it into the app's order with inetNtoA, reverseIP and inetAtoN. hostname is
 *    the host as written in the setting; macaddr is the entry's "=MAC", else the property
 *    `aicloud.discovery.mac`, else a stable locally administered address (02:53:..) derived from
 *    the address and port, since a loopback host has no MAC to ask ARP for and the callers key
 *    their saved SMB rows on it (all-zero means "no MAC" to them). The pass ends after one round;
 *    the stop call waits for the thread, so no result arrives after it returns.
 *  - netScanWakeOnLan(mac): sends a real magic packet (6 x 0xFF, then the MAC 16 times: 102 bytes)
 *    by UDP to the system property `aicloud.wol.target` (host[:port], default 127.0.0.1:9).
 *    Returns 0 when sent, -1 otherwise.
 *  - netScanInetNtoA / netScanInetAtoN: IPv4 text <-> number in the app's order (first octet in
 *    the lowest byte, as in Android's DhcpInfo); the pair round-trips, and text that is no
 *    address gives 0.
 *  - netScanInit/Enable/Free/IsInit/IsEnable keep the state that the Java side checks.
 *
 * What it refuses: it never scans a network and never broadcasts; it talks only to the loopback
 * hosts that the settings name (other addresses are skipped with a message on stderr). The natives
 * that discover routers, netScanDiscoverSamba and netScanDisable are not here, as no Java code calls
 * them; the router callback is only checked when it is registered (the app finds routers through
 * libDUTUtil-JNI.so).
 */
#include "standin_net.h"

#include <arpa/inet.h>
#include <pthread.h>
#include <stdatomic.h>
#include <stdlib.h>
#include <string.h>
#include <sys/socket.h>
#include <unistd.h>

#define SMB_PORT 445
#define SMB_CONNECT_MS 300

struct smb_job {
	pthread_t thread;
	JavaVM *vm;
	jobject target;             /* global ref to the NetworkScan object that registered the callback */
	jmethodID callback;
	atomic_int stop;
	int count;
	struct sn_host hosts[SN_MAX_HOSTS];
};

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static int initialized, enabled;
static jobject smb_target;      /* global ref */
static jmethodID smb_callback;
static struct smb_job *smb_job;

static void *smb_scan(void *arg)
{
	struct smb_job *job = arg;
	JNIEnv *env;
	JavaVMAttachArgs attach = { .version = JNI_VERSION_1_6, .name = "networkScan-smb" };

	if ((*job->vm)->AttachCurrentThreadAsDaemon(job->vm, (void **)&env, &attach) != JNI_OK)
		return NULL;
	for (int i = 0; i < job->count && !atomic_load(&job->stop); i++) {
		struct sn_host *h = &job->hosts[i];
		int fd = sn_connect(&h->addr, SMB_CONNECT_MS);
		if (fd < 0)
			continue;
		close(fd);

		jstring name = (*env)->NewStringUTF(env, h->name);
		jstring mac = (*env)->NewStringUTF(env, h->mac);
		jlong addr = (jlong)ntohl(h->addr.sin_addr.s_addr);
		(*env)->CallVoidMethod(env, job->target, job->callback, addr, name, mac);
		if ((*env)->ExceptionCheck(env)) {
			(*env)->ExceptionDescribe(env);
			(*env)->ExceptionClear(env);
		}
		(*env)->DeleteLocalRef(env, name);
		(*env)->DeleteLocalRef(env, mac);
	}
	(*job->vm)->DetachCurrentThread(job->vm);
	return NULL;
}

/* Stops and frees the running SMB pass, if any. Call with `lock` held. */
static void smb_stop(JNIEnv *env)
{
	if (smb_job == NULL)
		return;
	atomic_store(&smb_job->stop, 1);
	pthread_join(smb_job->thread, NULL);
	(*env)->DeleteGlobalRef(env, smb_job->target);
	free(smb_job);
	smb_job = NULL;
}

JNIEXPORT jint JNICALL Java_com_valvibex_aicloud_NetworkScan_netScanInit(JNIEnv *env, jobject self)
{
	pthread_mutex_lock(&lock);
	initialized = 1;
	pthread_mutex_unlock(&lock);
	return 0;
}

JNIEXPORT void JNICALL Java_com_valvibex_aicloud_NetworkScan_netScanFree(JNIEnv *env, jobject self)
{
	pthread_mutex_lock(&lock);
	smb_stop(env);
	if (smb_target != NULL)
		(*env)->DeleteGlobalRef(env, smb_target);
	smb_target = NULL;
	smb_callback = NULL;
	initialized = enabled = 0;
	pthread_mutex_unlock(&lock);
}

/* The Java side passes the Wi-Fi MAC address here; the stand-in needs no interface. */
JNIEXPORT jint JNICALL Java_com_valvibex_aicloud_NetworkScan_netScanEnable(JNIEnv *env, jobject self,
                                                                           jstring ifname)
{
	pthread_mutex_lock(&lock);
	enabled = initialized;
	pthread_mutex_unlock(&lock);
	return enabled ? 0 : -1;
}

JNIEXPORT jboolean JNICALL Java_com_valvibex_aicloud_NetworkScan_netScanIsInit(JNIEnv *env, jobject self)
{
	return initialized ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_com_valvibex_aicloud_NetworkScan_netScanIsEnable(JNIEnv *env, jobject self)
{
	return enabled ? JNI_TRUE : JNI_FALSE;
}

/* Looks up the callback `name` with signature `sig` on the object's class; NULL if missing. */
static jmethodID find_callback(JNIEnv *env, jobject self, jstring name, const char *sig)
{
	char *text = sn_jstring(env, name);
	jmethodID method = NULL;
	if (text != NULL) {
		jclass cls = (*env)->GetObjectClass(env, self);
		method = (*env)->GetMethodID(env, cls, text, sig);
		if (method == NULL)
			(*env)->ExceptionClear(env);
		(*env)->DeleteLocalRef(env, cls);
		free(text);
	}
	return method;
}

JNIEXPORT jint JNICALL Java_com_valvibex_aicloud_NetworkScan_netScanSetSambaScanResultCB(JNIEnv *env,
                                                                                        jobject self,
                                                                                        jstring name)
{
	jmethodID method = find_callback(env, self, name, "(JLjava/lang/String;Ljava/lang/String;)V");
	if (method == NULL)
		return -1;
	pthread_mutex_lock(&lock);
	if (smb_target != NULL)
		(*env)->DeleteGlobalRef(env, smb_target);
	smb_target = (*env)->NewGlobalRef(env, self);
	smb_callback = method;
	pthread_mutex_unlock(&lock);
	return 0;
}

/* Checked only: no native that reports routers is called by the Java side. */
JNIEXPORT jint JNICALL Java_com_valvibex_aicloud_NetworkScan_netScanSetAsusScanResultCB(JNIEnv *env,
                                                                                       jobject self,
                                                                                       jstring name)
{
	return find_callback(env, self, name,
	                     "(J[Ljava/lang/String;[Ljava/lang/String;[Ljava/lang/String;)V") ? 0 : -1;
}

JNIEXPORT jint JNICALL Java_com_valvibex_aicloud_NetworkScan_netScanDiscoverSambaForBG(JNIEnv *env,
                                                                                      jobject self)
{
	struct smb_job *job = calloc(1, sizeof *job);
	char *list = sn_property(env, "aicloud.discovery.smb");
	char *mac = sn_property(env, "aicloud.discovery.mac");
	int rc = -1;

	if (job != NULL) {
		job->count = sn_hosts(list, SMB_PORT, mac, 'S', job->hosts, SN_MAX_HOSTS);
		(*env)->GetJavaVM(env, &job->vm);
	}
	pthread_mutex_lock(&lock);
	smb_stop(env);
	if (job != NULL && enabled && smb_callback != NULL) {
		job->target = (*env)->NewGlobalRef(env, smb_target);
		job->callback = smb_callback;
		if (pthread_create(&job->thread, NULL, smb_scan, job) == 0) {
			smb_job = job;
			job = NULL;
			rc = 0;
		} else {
			(*env)->DeleteGlobalRef(env, job->target);
		}
	}
	pthread_mutex_unlock(&lock);
	free(job);
	free(list);
	free(mac);
	return rc;
}

JNIEXPORT void JNICALL Java_com_valvibex_aicloud_NetworkScan_netScanDiscoverSambaStopForBG(JNIEnv *env,
                                                                                          jobject self)
{
	pthread_mutex_lock(&lock);
	smb_stop(env);
	pthread_mutex_unlock(&lock);
}

JNIEXPORT jint JNICALL Java_com_valvibex_aicloud_NetworkScan_netScanWakeOnLan(JNIEnv *env, jobject self,
                                                                              jstring mac_text)
{
	unsigned char mac[6], packet[102];
	struct sockaddr_in target;
	char *text = sn_jstring(env, mac_text);
	char *where = sn_property(env, "aicloud.wol.target");
	int ok = text != NULL && sn_mac_parse(text, mac) == 0 &&
	         sn_address(where ? where : "127.0.0.1:9", 9, &target) == 0;

	free(text);
	free(where);
	if (!ok)
		return -1;
	memset(packet, 0xFF, 6);
	for (int i = 0; i < 16; i++)
		memcpy(packet + 6 + 6 * i, mac, 6);

	/* A unicast datagram to a loopback address; SO_BROADCAST is never set. */
	int fd = socket(AF_INET, SOCK_DGRAM | SOCK_CLOEXEC, 0);
	if (fd < 0)
		return -1;
	ssize_t sent = sendto(fd, packet, sizeof packet, 0, (struct sockaddr *)&target, sizeof target);
	close(fd);
	return sent == (ssize_t)sizeof packet ? 0 : -1;
}

JNIEXPORT jlong JNICALL Java_com_valvibex_aicloud_NetworkScan_netScanInetAtoN(JNIEnv *env, jclass cls,
                                                                              jstring text)
{
	char *s = sn_jstring(env, text);
	jlong ip = sn_aton(s);
	free(s);
	return ip;
}

JNIEXPORT jstring JNICALL Java_com_valvibex_aicloud_NetworkScan_netScanInetNtoA(JNIEnv *env, jclass cls,
                                                                                jlong ip)
{
	char out[16];
	sn_ntoa(ip, out);
	return (*env)->NewStringUTF(env, out);
}
