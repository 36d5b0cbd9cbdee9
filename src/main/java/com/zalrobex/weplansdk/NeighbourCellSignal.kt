package com.zalrobex.weplansdk

interface NeighbourCellSignal
