/* Stand-in for libtests.so, the game's C++ part (the cocos2d-x engine and the game), which is not
   rebuilt: TestsDemo only needs a library of that name to load. */
