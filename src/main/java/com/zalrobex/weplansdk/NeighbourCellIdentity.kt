package com.zalrobex.weplansdk

interface NeighbourCellIdentity {
    object Unknown : NeighbourCellIdentity
}
