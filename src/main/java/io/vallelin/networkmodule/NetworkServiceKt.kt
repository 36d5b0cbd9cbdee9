package io.vallelin.networkmodule
