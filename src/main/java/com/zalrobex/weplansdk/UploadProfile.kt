package com.zalrobex.weplansdk

interface UploadProfile : StreamSettings {
    object Default : UploadProfile, StreamSettings by DefaultStreamSettings("default")
}
