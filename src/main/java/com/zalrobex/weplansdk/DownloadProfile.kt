package com.zalrobex.weplansdk

interface DownloadProfile : StreamSettings {
    object Default : DownloadProfile, StreamSettings by DefaultStreamSettings("default")
}
