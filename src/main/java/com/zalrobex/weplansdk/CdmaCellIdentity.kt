package com.zalrobex.weplansdk

interface CdmaCellIdentity : CellIdentity2
