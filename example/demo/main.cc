#include <cstdio>
#include "util.h"

int main() {
  greet("world");
  printf("%d\n", square(7));
  return 0;
}
