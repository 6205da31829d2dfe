/*
 * Stand-in for the cable's handshake lines (LD_PRELOAD on the program's JVM). A pseudo-terminal
 * has no modem lines, so TIOCMGET fails and gnu.io reads CTS as low. Where the real call fails,
 * TIOCMGET answers CTS, DSR and CD raised, and TIOCMSET, TIOCMBIS and TIOCMBIC succeed. Nothing
 * else changes.
 */
#define _GNU_SOURCE
#include <dlfcn.h>
#include <stdarg.h>
#include <sys/ioctl.h>

int ioctl(int fd, unsigned long request, ...)
{
    static int (*real_ioctl)(int, unsigned long, ...);
    va_list ap;
    void *arg;
    int ret;

    va_start(ap, request);
    arg = va_arg(ap, void *);
    va_end(ap);
    if (!real_ioctl)
        real_ioctl = (int (*)(int, unsigned long, ...))dlsym(RTLD_NEXT, "ioctl");
    ret = real_ioctl(fd, request, arg);
    if (ret < 0) {
        if (request == TIOCMGET) {
            *(int *)arg = TIOCM_CTS | TIOCM_DSR | TIOCM_CD;
            return 0;
        }
        if (request == TIOCMSET || request == TIOCMBIS || request == TIOCMBIC)
            return 0;
    }
    return ret;
}
