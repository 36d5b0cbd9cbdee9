package com.zalrobex.weplansdk

interface CdmaCellSignalStrength : CellConnection
