package com.zalrobex.weplansdk

interface NrCellIdentity : NeighbourCellIdentity {
    val pci: Int
    val nrArfcn: Int
}
