#include <cstdio>
#include "util.h"

void greet(const char *name) {
  printf("Hello, %s!\n", name);
}

int square(int x) {
  return x * x;
}
