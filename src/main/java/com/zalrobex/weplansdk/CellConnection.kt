package com.zalrobex.weplansdk

interface CellConnection
