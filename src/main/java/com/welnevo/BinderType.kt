package com.welnevo

enum class BinderType {
    LOCAL
}
