#ifndef UTIL_H
#define UTIL_H

void greet(const char *name);
int square(int x);

#endif
