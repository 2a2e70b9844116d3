package com.alnoza.nile.nileelectronics

/**
 * One video of the similar-videos row: its thumbnail, YouTube id and title.
 */
class similarvideoclass{
    var imageid:String?;
    var videoid:String?;
    var videoname:String?;
    constructor(imageid:String,videoid:String,videoname:String){
        this.imageid=imageid;
        this.videoid=videoid;
        this.videoname=videoname;
    }
}
